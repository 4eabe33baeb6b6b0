/*
 * Stand-in for the Obbelio cloud server (the real one can't be had here). Not the real service: a small program on
 * this machine's loopback that keeps all its state in memory and serves the REST API the way NVHTTPRestClient speaks
 * it (paths under /v1, headers x-nvs-ucid and x-nvs-token, 200 with JSON or 204, {"ret","msg"} with 400 on a business
 * error, 401 for an unknown or expired token, 403 on /v1/token for a wrong user or password, zlib bodies where
 * compressed=1), and the object store that the app's AmazonS3Client reads (path style: GET /<bucket>/<key>, signed
 * with a credential from /v1/aws/credential). Only the endpoints that the app's code calls.
 *
 * Devices come online here the way a camera does (a stand-in camera, a run or a test):
 *   POST /standin/devices  {"serialnum","firmware","key","address":"ip:port","online":true(,"ssid","sdcard",
 *        "timezone":"8:00","autosync","volume")}  -> 200 {"deviceid":<long>}
 *        (the same serial again updates the device and keeps its id; Java: addDevice(serial, firmware, key, address);
 *        setUpnp(serial, true): the app then reaches the device at its address, without the relay that isn't built here)
 * and post what they record; the body is the file (a picture, or a doorbell clip's zip), the rest is in the query
 * (all optional; time in ms, default now):
 *   POST /standin/devices/{serial}/alarms?type=4&time=&alarm=      alarm event picture; alarm = id of an alarm to join,
 *        else a new alarm (its id is its time as yyyyMMddHHmmss)       -> {"eventid","alarmid","bucket","key"}
 *   POST /standin/devices/{serial}/events?type=13&time=&param=     device event (e.g. a doorbell call, type 13 with
 *        param {"param":[{"ticket","addr","port","type"}],"callType"}), picture optional -> {"eventid","bucket","key"}
 *   POST /standin/devices/{serial}/timealbum?time=                 time-album picture -> {"bucket","key"}
 *   POST /standin/devices/{serial}/doorbell?uid=&mode=1&answered=false&start=&end=   doorbell clip (mode: 0 audio,
 *        1 video; a video and an audio record with the same uid make one clip) -> {"eventid","bucket","key"}
 * (Java: post(serial, "alarms"|"events"|"timealbum"|"doorbell", query map, file)).
 * A device fetches the messages kept for it, which the app sent while it had no live session (POST
 * /v1/device/{id}/message from the owner or a user it is shared with, each a JSON array of command units); each is
 * handed over once:
 *   GET /standin/devices/{serial}/messages    -> ["<message body>", ...]
 * Pictures are kept as objects in bucket BUCKET under "<owner id>/<serial>/<kind>/<id>.jpg" (.zip for clips).
 *
 * It also serves the maker's help pages that the app shows in a web view (GET /faq, /partners, /terms, /cloud: a title and a line).
 *
 * Start by hand: java -cp <app classes and dependencies> standin.cloud.CloudStandIn [port]   (default 8780)
 * In-process: CloudStandIn.start(0) on a free loopback port; getRoot() is "http://127.0.0.1:<port>"; stop().
 */
package standin.cloud;

import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;
import com.belvenix.transaction.SERVICE_PERIOD;
import com.belvenix.util.common.ReturnResult;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melsatra.app.DeviceType;
import com.melsatra.common.webapi.api.pojo.request.*;
import com.melsatra.common.webapi.api.pojo.response.*;
import com.melsatra.common.webapi.pojo.client.NVClientVersion;
import com.melsatra.common.webapi.pojo.device.*;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;
import com.melsatra.common.webapi.pojo.device.pns.NVDevicePNSSetting;
import com.melsatra.common.webapi.pojo.sharing.NVDeviceSharing;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.DeflaterOutputStream;

public class CloudStandIn implements HttpHandler {
    public static final String BUCKET = "standin-media";
    static final ObjectMapper M = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

    /** The maker's web pages that the app shows (strings faq_url, partners_url, terms_url, cloud_url): path -> {title, line}. */
    static final Map<String, String[]> PAGES = Map.of(
            "/faq", new String[] {"FAQ", "Answers to common questions about Obbelio cameras and the app."},
            "/partners", new String[] {"Partners", "The companies that sell and support Obbelio cameras."},
            "/terms", new String[] {"User agreement", "The terms under which Obbelio's app and cloud service are offered."},
            "/cloud", new String[] {"Cloud service agreement", "The terms under which Obbelio's cloud recording is offered and paid for."});

    /** Lifetime of a user token, in ms. */
    public long tokenLifetime = 24L * 3600 * 1000;
    /** The client version that /v1/client/version reports as released. */
    public NVClientVersion clientVersion = new NVClientVersion();

    static class User { long id; String name, pass, email; long resetNext; Map<String, String> pns = new HashMap<>();
        Map<String, BankCardInfo> cards = new LinkedHashMap<>(); Map<String, String> cardTokens = new HashMap<>();
        List<NVRestAPICreateTransactionRequest> transactions = new ArrayList<>(); }
    static class Device { long id, owner; String serial, firmware, key, address, name, ssid, timeZone; boolean online, sdcard, upnp, autoSyncTime;
        int speakerVolume; List<String> messages = new ArrayList<>();
        NVDeviceFunctionSetting function = NVDeviceFunctionSetting.getDefault(); NVDevicePNSSetting pns = NVDevicePNSSetting.getDefault();
        long serviceUntil; }
    static class Sharing { long id, device, user; boolean enable; }
    static class Event { long id, device, alarm, time, date; int type; String param, key; }
    static class Fail extends RuntimeException { int status; ReturnResult ret;
        Fail(int status, ReturnResult ret) { super(ret.name()); this.status = status; this.ret = ret; } }

    private HttpServer server;
    private long nextId = 1;
    private final List<User> users = new ArrayList<>();
    private final Map<String, long[]> tokens = new HashMap<>();   // token -> {user id, expires}
    private final List<Device> devices = new ArrayList<>();
    private final List<Sharing> sharings = new ArrayList<>();
    private final List<Event> alarms = new ArrayList<>(), events = new ArrayList<>(), album = new ArrayList<>();
    private final List<NVDoorBellEvent> clips = new ArrayList<>();
    private final Map<String, NVUserAWSCredential> credentials = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();   // "bucket/key" -> bytes
    private final Map<String, NVRestAPIGetDefaultClientDelayResponse> delays = new HashMap<>();

    public static void main(String[] args) throws IOException {
        CloudStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8780);
        System.out.println("cloud stand-in at " + s.getRoot());
    }

    public static CloudStandIn start(int port) throws IOException {
        CloudStandIn s = new CloudStandIn();
        s.clientVersion.vname = "1.0";
        s.clientVersion.vcode = 1;
        s.clientVersion.level = NVClientVersion.UPDATE_LEVEL.LOW;
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s);
        s.server.setExecutor(Executors.newCachedThreadPool());
        s.server.start();
        return s;
    }

    public String getRoot() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A device comes online (or updates itself); returns its id. */
    public synchronized long addDevice(String serial, String firmware, String key, String address) {
        return device(serial, firmware, key, address, true).id;
    }

    synchronized Device device(String serial, String firmware, String key, String address, boolean online) {
        Device d = bySerial(serial);
        if (d == null) {
            d = new Device();
            d.id = nextId++;
            d.serial = serial;
            devices.add(d);
        }
        d.firmware = firmware;
        d.key = key;
        d.address = address;
        d.online = online;
        return d;
    }

    /** The device's port is open to the app (UPnP), so the app connects to its address itself rather than through a relay. */
    public synchronized void setUpnp(String serial, boolean upnp) {
        bySerial(serial).upnp = upnp;
    }

    /** The transactions that the user's app sent and this server accepted. */
    public synchronized List<NVRestAPICreateTransactionRequest> transactions(String user) {
        return users.stream().filter(x -> x.name.equals(user)).findFirst().map(x -> new ArrayList<>(x.transactions)).orElse(new ArrayList<>());
    }

    /** What a device posts: kind is alarms, events, timealbum or doorbell (see the top comment). */
    public synchronized Map<String, Object> post(String serial, String kind, Map<String, String> q, byte[] file) {
        Device d = bySerial(serial);
        if (d == null)
            throw new Fail(404, ReturnResult.ERR_DEVICE_NOT_EXISTS);
        if (!Arrays.asList("alarms", "events", "timealbum", "doorbell").contains(kind))
            throw new Fail(404, ReturnResult.ERR_ACTION_NOT_SUPPORT);
        long id = nextId++, time = Long.parseLong(q.getOrDefault("time", "" + System.currentTimeMillis()));
        String key = file == null || file.length == 0 ? null
                : d.owner + "/" + d.serial + "/" + kind + "/" + id + (kind.equals("doorbell") ? ".zip" : ".jpg");
        if (key != null)
            objects.put(BUCKET + "/" + key, file);
        Map<String, Object> r = new LinkedHashMap<>();
        if (kind.equals("doorbell")) {
            NVDoorBellEvent c = new NVDoorBellEvent();
            c.eventID = id;
            c.deviceID = d.id;
            c.uniqueID = q.getOrDefault("uid", UUID.randomUUID().toString());
            c.sessionID = c.uniqueID;
            c.mode = CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE.values()[Integer.parseInt(q.getOrDefault("mode", "1"))];
            c.isAnswered = Boolean.parseBoolean(q.get("answered"));
            c.startTime = Long.parseLong(q.getOrDefault("start", "" + time));
            c.endTime = Long.parseLong(q.getOrDefault("end", "" + c.startTime));
            c.bucket = BUCKET;
            c.fileURL = key;
            clips.add(c);
        } else {
            Event e = new Event();
            e.id = id;
            e.device = d.id;
            e.time = time;
            e.date = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            e.key = key;
            e.param = q.get("param");
            if (kind.equals("alarms")) {
                e.type = Integer.parseInt(q.getOrDefault("type", "" + NVDeviceEventType.NEW_MOTION.ordinal()));
                e.alarm = q.containsKey("alarm") ? Long.parseLong(q.get("alarm"))   // a new alarm's id is its time, yyyyMMddHHmmss
                        : Long.parseLong(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(time)));
                alarms.add(e);
                r.put("alarmid", e.alarm);
            } else if (kind.equals("events")) {
                e.type = Integer.parseInt(q.getOrDefault("type", "" + NVDeviceEventType.DOOR_BELL_V2.ordinal()));
                events.add(e);
            } else {
                e.type = NVDeviceEventType.TIME_ALBUM.ordinal();
                album.add(e);
            }
        }
        if (!kind.equals("timealbum"))
            r.put("eventid", id);
        r.put("bucket", BUCKET);
        r.put("key", key);
        return r;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
        Map<String, String> q = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null)
            for (String p : ex.getRequestURI().getRawQuery().split("&")) {
                int i = p.indexOf('=');
                if (i > 0)
                    q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
        byte[] body = ex.getRequestBody().readAllBytes();
        int status = 200;
        byte[] out;
        try {
            if (PAGES.containsKey(path)) {
                String[] page = PAGES.get(path);
                send(ex, 200, ("<html><head><title>" + page[0] + "</title></head><body><h1>" + page[0] + "</h1><p>" + page[1]
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            if (!path.startsWith("/v1/") && !path.startsWith("/standin/")) {
                objectStore(ex, path, q);
                return;
            }
            String ucid = ex.getRequestHeaders().getFirst("x-nvs-ucid");
            if (path.startsWith("/v1/") && (ucid == null || ucid.isEmpty()))
                throw new Fail(400, ReturnResult.ERR_CLIENT_UCID_INVALID);
            synchronized (this) {
                Object res = path.startsWith("/v1/") ? api(method + " " + path.substring(3), q, body, ex.getRequestHeaders().getFirst("x-nvs-token"))
                        : standin(method + " " + path, q, body);
                out = res == null ? null : M.writeValueAsBytes(res);
            }
            if (out != null && "1".equals(q.get("compressed"))) {
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                    d.write(out);
                }
                out = z.toByteArray();
            }
        } catch (Fail f) {
            status = f.status;
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("ret", f.ret.ordinal());
            err.put("msg", f.ret.name());
            out = M.writeValueAsBytes(err);
        } catch (IOException | RuntimeException e) {
            status = 400;
            out = ("{\"ret\":" + ReturnResult.ERR_INVAILD_PARAM.ordinal() + ",\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes();
        }
        send(ex, out == null ? 204 : status, out, "application/json");
    }

    private static void send(HttpExchange ex, int status, byte[] out, String type) throws IOException {
        if (out != null)
            ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) {
            OutputStream os = ex.getResponseBody();
            os.write(out);
        }
        ex.close();
    }

    /** Matches "VERB /a/#/b/*" (# a number, * any segment) and returns the wildcard segments, or null. */
    static String[] match(String r, String pattern) {
        String[] a = r.split("/", -1), p = pattern.split("/", -1);
        if (a.length != p.length)
            return null;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < a.length; i++) {
            if (p[i].equals("*") || (p[i].equals("#") && a[i].matches("\\d+")))
                args.add(a[i]);
            else if (!p[i].equals(a[i]))
                return null;
        }
        return args.toArray(new String[0]);
    }

    private Object standin(String r, Map<String, String> q, byte[] body) throws IOException {
        String[] a;
        if (match(r, "POST /standin/devices") != null) {
            Map<?, ?> m = M.readValue(body, Map.class);
            if (!(m.get("serialnum") instanceof String))
                throw new Fail(400, ReturnResult.ERR_INVAILD_PARAM);
            Device d = device((String) m.get("serialnum"), (String) m.get("firmware"), (String) m.get("key"),
                    (String) m.get("address"), !Boolean.FALSE.equals(m.get("online")));
            d.ssid = (String) m.get("ssid");
            d.sdcard = Boolean.TRUE.equals(m.get("sdcard"));
            d.timeZone = (String) m.get("timezone");
            d.autoSyncTime = Boolean.TRUE.equals(m.get("autosync"));
            d.speakerVolume = m.get("volume") instanceof Number ? ((Number) m.get("volume")).intValue() : 0;
            return Collections.singletonMap("deviceid", d.id);
        } else if ((a = match(r, "POST /standin/devices/*/*")) != null) {
            return post(URLDecoder.decode(a[0], "UTF-8"), a[1], q, body);
        } else if ((a = match(r, "GET /standin/devices/*/messages")) != null) {
            Device d = bySerial(URLDecoder.decode(a[0], "UTF-8"));
            if (d == null)
                throw new Fail(404, ReturnResult.ERR_DEVICE_NOT_EXISTS);
            List<String> m = new ArrayList<>(d.messages);
            d.messages.clear();
            return m;
        }
        throw new Fail(404, ReturnResult.ERR_ACTION_NOT_SUPPORT);
    }

    private Object api(String r, Map<String, String> q, byte[] body, String token) throws IOException {
        String[] a;
        long now = System.currentTimeMillis();
        if (match(r, "POST /token") != null) {
            NVRestAPICreateUserTokenRequest req = M.readValue(body, NVRestAPICreateUserTokenRequest.class);
            User u = byName(req.username);
            if (u == null)
                throw new Fail(403, ReturnResult.ERR_USER_NOT_EXISTS);
            if (!u.pass.equals(req.passhash))
                throw new Fail(403, ReturnResult.ERR_USER_PW_NOT_MATCH);
            String t = token(u);
            return new NVRestAPICreateUserTokenResponse(t, u.id, tokens.get(t)[1], u.email);
        }
        if (match(r, "POST /users") != null) {
            NVRestAPICreateUserRequest req = M.readValue(body, NVRestAPICreateUserRequest.class);
            if (empty(req.username) || empty(req.passhash))
                throw new Fail(400, ReturnResult.ERR_INVAILD_PARAM);
            if (byName(req.username) != null)
                throw new Fail(400, ReturnResult.ERR_USERNAME_ALREADY_EXISTS);
            if (!empty(req.email) && users.stream().anyMatch(x -> req.email.equalsIgnoreCase(x.email)))
                throw new Fail(400, ReturnResult.ERR_EMAIL_ALREADY_EXISTS);
            User u = new User();
            u.id = nextId++;
            u.name = req.username;
            u.pass = req.passhash;
            u.email = req.email;
            users.add(u);
            String t = token(u);
            return new NVRestAPICreateUserResponse(t, u.id, tokens.get(t)[1]);
        }
        if (match(r, "POST /passreset") != null) {
            String uore = M.readValue(body, NVRestAPICreateUserPasswordResetRequest.class).uore;
            User u = users.stream().filter(x -> x.name.equalsIgnoreCase(uore) || (x.email != null && x.email.equalsIgnoreCase(uore)))
                    .findFirst().orElseThrow(() -> new Fail(400, ReturnResult.ERR_USER_NOT_EXISTS));
            if (now < u.resetNext)
                throw new Fail(400, ReturnResult.ERR_RECOVER_PASSWORD_TOO_OFTEN);
            u.resetNext = now + 60000;
            String mask = u.email == null ? "" : u.email.replaceAll("(?<=.).(?=[^@]*@)", "*");
            return new NVRestAPICreateUserPasswordResetResponse(u.resetNext, mask);
        }
        if (match(r, "GET /client/version") != null)
            return new NVRestAPIGetClientUpdateResponse(clientVersion);
        if (match(r, "GET /clientdelay") != null)
            return delays.getOrDefault(q.get("model"), new NVRestAPIGetDefaultClientDelayResponse(0, 1.0f));
        if (match(r, "POST /clientdelay") != null) {
            NVRestAPIUpdateClientDelayRequest req = M.readValue(body, NVRestAPIUpdateClientDelayRequest.class);
            delays.put(req.model, new NVRestAPIGetDefaultClientDelayResponse(req.delay, req.rate));
            return null;
        }

        // everything below needs a valid token
        long[] t = token == null ? null : tokens.get(token);
        if (t == null || t[1] <= now) {
            tokens.remove(token);
            throw new Fail(401, ReturnResult.ERR_LOGIN_TOKEN_INVALID);
        }
        User u = users.stream().filter(x -> x.id == t[0]).findFirst().get();
        boolean nw = r.contains(" /nightwatcherhd/");
        r = r.replace(" /nightwatcherhd/", " /");

        if ((a = match(r, "PUT /user/#")) != null) {
            String pass = M.readValue(body, NVRestAPIUpdateUserRequest.class).passhash;
            if (Long.parseLong(a[0]) != u.id)
                throw new Fail(400, ReturnResult.ERR_USER_NO_PERMISSION);
            if (empty(pass))
                throw new Fail(400, ReturnResult.ERR_INVAILD_PARAM);
            u.pass = pass;
            return null;
        }
        if (match(r, "GET /devices") != null) {
            String type = q.getOrDefault("type", "owned");
            List<NVDeviceNode> list = new ArrayList<>();
            for (Device d : devices)
                if ((d.owner == u.id && !type.equals("shared")) || (!type.equals("owned") && sharing(d.id, u.id) != null))
                    list.add(node(d));
            return new NVRestAPIGetDevicesResponse(list);
        }
        if (match(r, "POST /device/0") != null) {
            NVRestAPIAddDeviceRequest req = M.readValue(body, NVRestAPIAddDeviceRequest.class);
            Device d = bySerial(req.serialNumber);
            if (d == null)
                throw new Fail(400, ReturnResult.ERR_DEVICE_NOT_EXISTS);
            if (d.owner == u.id)
                throw new Fail(400, ReturnResult.ERR_DEVICE_ALREADY_REG_TO_THIS_USER);
            if (d.owner != 0)
                throw new Fail(400, ReturnResult.ERR_DEVICE_ALREADY_REGISTERED_TO_ANOTHER_USER);
            d.owner = u.id;
            d.name = req.deviceName;
            return null;
        }
        if ((a = match(r, "GET /deviceid/*")) != null) {
            Device d = bySerial(URLDecoder.decode(a[0], "UTF-8"));
            if (d == null)
                throw new Fail(400, ReturnResult.ERR_DEVICE_NOT_EXISTS);
            return new NVRestAPIGetDeviceIDResponse(d.id, d.owner != 0);
        }
        if ((a = match(r, "GET /device/#/open")) != null) {
            Device d = byId(Long.parseLong(a[0]));
            return new NVRestAPIGetDeviceOpenInfoResponse(d.online, d.firmware, d.firmware);
        }
        if ((a = match(r, "PUT /device/#")) != null) {
            owned(u, a[0]).name = M.readValue(body, NVRestAPIUpdateDeviceRequest.class).name;
            return null;
        }
        if ((a = match(r, "DELETE /device/#")) != null) {
            Device d = byId(Long.parseLong(a[0]));
            Sharing s = sharing(d.id, u.id);
            if (d.owner == u.id) {
                d.owner = 0;
                d.name = null;
                d.function = NVDeviceFunctionSetting.getDefault();
                d.pns = NVDevicePNSSetting.getDefault();
                sharings.removeIf(x -> x.device == d.id);
            } else if (s != null) {
                sharings.remove(s);
            } else {
                throw new Fail(400, ReturnResult.ERR_DEVICE_USER_NOT_MATCH);
            }
            return null;
        }
        if ((a = match(r, "GET /device/#/liveinfo")) != null) {
            Device d = visible(u, a[0]);
            NVDeviceLiveinfo l = new NVDeviceLiveinfo();
            l.currentFirmware = d.firmware;
            l.newestFirmware = d.firmware;
            l.online = d.online;
            l.wifiSSID = d.ssid;
            l.sdcard = d.sdcard;
            l.address = d.address;
            l.key = d.key;
            l.upgradeState = NVDeviceFirmwareUpgradeState.NO_UPDATE;
            return new NVRestAPIGetDeviceLiveinfoResponse(l);
        }
        if ((a = match(r, "POST /device/#/message")) != null) {
            visible(u, a[0]).messages.add(new String(body, StandardCharsets.UTF_8));
            return null;
        }
        if ((a = match(r, "GET /device/#/function")) != null) {
            Device d = visible(u, a[0]);
            return new NVRestAPIGetDeviceFunctionSettingResponse(d.function, service(d));
        }
        if ((a = match(r, "PUT /device/#/function")) != null) {
            Device d = owned(u, a[0]);
            NVDeviceFunctionSetting f = M.readValue(body, NVRestAPIUpdateDeviceFunctionSettingRequest.class).functionSetting;
            if (f == null)
                throw new Fail(400, ReturnResult.ERR_INVAILD_PARAM);
            d.function = f;
            return null;
        }
        if ((a = match(r, "GET /device/#/pns")) != null)
            return new NVRestAPIGetDevicePNSSettingResponse(visible(u, a[0]).pns);
        if ((a = match(r, "PUT /device/#/pns")) != null) {
            Device d = owned(u, a[0]);
            NVDevicePNSSetting p = M.readValue(body, NVRestAPIUpdateDevicePNSSettingRequest.class).pnsSetting;
            if (p == null)
                throw new Fail(400, ReturnResult.ERR_INVAILD_PARAM);
            d.pns = p;
            return null;
        }
        if (match(r, "POST /sharings") != null) {
            NVRestAPICreateDeviceSharingRequest req = M.readValue(body, NVRestAPICreateDeviceSharingRequest.class);
            Device d = owned(u, "" + req.deviceID);
            User to = byName(req.toUsername);
            if (to == null)
                throw new Fail(400, ReturnResult.ERR_USER_TARGET_NOT_EXISTS);
            if (to.id == u.id)
                throw new Fail(400, ReturnResult.ERR_DEVICE_CANNOT_SHARE_TO_OWNER);
            if (sharings.stream().anyMatch(x -> x.device == d.id && x.user == to.id))
                throw new Fail(400, ReturnResult.ERR_DEVICE_ALREADY_SHARE_TO_THIS_USER);
            Sharing s = new Sharing();
            s.id = nextId++;
            s.device = d.id;
            s.user = to.id;
            s.enable = req.enable;
            sharings.add(s);
            return new NVRestAPICreateDeviceSharingResponse(s.id);
        }
        if ((a = match(r, "GET /sharings/device/#")) != null) {
            Device d = owned(u, a[0]);
            List<NVDeviceSharing> list = new ArrayList<>();
            for (Sharing s : sharings)
                if (s.device == d.id) {
                    NVDeviceSharing x = new NVDeviceSharing();
                    x.sharingID = s.id;
                    x.enable = s.enable;
                    x.toUsername = users.stream().filter(y -> y.id == s.user).findFirst().get().name;
                    list.add(x);
                }
            return new NVRestAPIGetDeviceSharingsResponse(list);
        }
        if ((a = match(r, "DELETE /sharing/#")) != null) {
            long sid = Long.parseLong(a[0]);
            Sharing s = sharings.stream().filter(x -> x.id == sid).findFirst()
                    .orElseThrow(() -> new Fail(400, ReturnResult.ERR_SHARING_NOT_EXISTS));
            if (s.user != u.id && byId(s.device).owner != u.id)
                throw new Fail(400, ReturnResult.ERR_DEVICE_USER_NOT_MATCH);
            sharings.remove(s);
            return null;
        }
        if ((a = match(r, "GET /device/#/event/#/v2")) != null) {
            Device d = visible(u, a[0]);
            long eid = Long.parseLong(a[1]);
            Event e = events.stream().filter(x -> x.id == eid && x.device == d.id).findFirst()
                    .orElseThrow(() -> new Fail(400, ReturnResult.ERR_DEVICE_EVENT_NOT_EXISTS));
            NVRestAPIGetDeviceEventResponseV2 res = new NVRestAPIGetDeviceEventResponseV2();
            res.event = new NVDeviceEvent();
            res.event.eventID = e.id;
            res.event.type = NVDeviceEventType.values()[e.type];
            res.event.time = e.time;
            res.event.param = e.param;
            res.node = node(d);
            res.url = e.key == null ? null : BUCKET + ":" + e.key;
            res.awsCredential = credential();
            return res;
        }
        if ((a = match(r, "GET /device/#/doorbellevents")) != null) {
            Device d = visible(u, a[0]);
            List<NVDoorBellEvent> list = clips.stream().filter(x -> x.deviceID == d.id).collect(Collectors.toList());
            return new NVRestAPIGetDoorBellEventsResponse(page(list, x -> x.eventID, q, true), service(d));
        }
        if ((a = match(r, "DELETE /device/#/doorbellevents")) != null) {
            Device d = visible(u, a[0]);
            List<String> ids = M.readValue(body, NVRestAPIDeleteDoorBellEventRequest.class).uniqueIDs;
            for (Iterator<NVDoorBellEvent> it = clips.iterator(); it.hasNext(); ) {
                NVDoorBellEvent c = it.next();
                if (c.deviceID == d.id && ids != null && ids.contains(c.uniqueID)) {
                    it.remove();
                    objects.remove(BUCKET + "/" + c.fileURL);
                }
            }
            return null;
        }
        if ((a = match(r, "GET /device/#/alarms/#/events")) != null) {
            Device d = visible(u, a[0]);
            long alarm = Long.parseLong(a[1]);
            List<NVDeviceEventV2> list = new ArrayList<>();
            for (Event e : alarms)
                if (e.device == d.id && (alarm == 0 || e.alarm == alarm)) {
                    NVDeviceEventV2 v = new NVDeviceEventV2();
                    v.eventID = e.id;
                    v.type = e.type;
                    v.time = e.time;
                    v.bucket = BUCKET;
                    v.keys = new String[] {e.key};
                    list.add(v);
                }
            return new NVRestAPIGetDeviceEventsResponseV2(page(list, x -> x.eventID, q, false));
        }
        if ((a = match(r, "DELETE /device/#/alarms/0/events")) != null) {
            Device d = visible(u, a[0]);
            List<Long> ids = M.readValue(body, NVRestAPIDeleteDeviceEventsRequest.class).eventIDs;
            removeAlarms(e -> e.device == d.id && ids != null && ids.contains(e.id));
            return null;
        }
        if (match(r, "GET /alarminfos") != null) {
            List<NVDeviceAlarmInfo> list = new ArrayList<>();
            for (Device d : devices)
                if (canSee(u, d) && nightWatch(d) == nw)
                    for (List<Event> day : byDate(alarms, d).values()) {
                        Event last = day.get(day.size() - 1);
                        NVDeviceAlarmInfo i = new NVDeviceAlarmInfo();
                        i.cameraID = d.id;
                        i.bucket = BUCKET;
                        i.keys = new String[] {last.key};
                        i.count = day.size();
                        i.date = last.date;
                        i.time = last.time;
                        i.type = last.type;
                        list.add(i);
                    }
            return new NVRestAPIGetDeviceAlarmInfoResponse(list);
        }
        if (match(r, "DELETE /alarminfos") != null) {
            for (NVDeviceDeleteAlarmInfo i : M.readValue(body, NVRestAPIDeleteAlarmInfosRequest.class).infos) {
                Device d = visible(u, "" + i.deviceID);
                removeAlarms(e -> e.device == d.id && i.dates != null && i.dates.contains(e.date));
            }
            return null;
        }
        if ((a = match(r, "GET /device/#/date/#/alarms")) != null) {
            Device d = visible(u, a[0]);
            long date = Long.parseLong(a[1]);
            Map<Long, NVDeviceAlarms> list = new TreeMap<>();
            for (Event e : alarms)
                if (e.device == d.id && e.date == date)
                    list.put(e.alarm, new NVDeviceAlarms(e.alarm, d.id, date));
            return new NVRestAPIGetAlarmsResponse(page(new ArrayList<>(list.values()), x -> x.alarmID, q, false));
        }
        if ((a = match(r, "DELETE /device/#/date/#/alarms")) != null) {
            Device d = visible(u, a[0]);
            List<Long> ids = M.readValue(body, NVRestAPIDeleteAlarmEventsRequest.class).alarmIDs;
            removeAlarms(e -> e.device == d.id && ids != null && ids.contains(e.alarm));
            return null;
        }
        if (match(r, "GET /timealbums") != null) {
            List<NVTimeAlbum> list = new ArrayList<>();
            for (Device d : devices)
                if (canSee(u, d))
                    for (List<Event> day : byDate(album, d).values()) {
                        Event last = day.get(day.size() - 1);
                        NVTimeAlbum albumDay = new NVTimeAlbum();
                        albumDay.deviceID = d.id;
                        albumDay.time = last.time;
                        albumDay.date = last.date;
                        albumDay.count = day.size();
                        albumDay.type = last.type;
                        albumDay.bucket = BUCKET;
                        albumDay.keys = new String[] {last.key};
                        list.add(albumDay);
                    }
            return new NVRestAPIGetTimeAlbumResponse(list);
        }
        if ((a = match(r, "GET /device/#/date/#/timealbumevents")) != null) {
            Device d = visible(u, a[0]);
            List<NVTimeAlbumEvent> list = new ArrayList<>();
            for (Event e : byDate(album, d).getOrDefault(Long.parseLong(a[1]), Collections.emptyList())) {
                NVTimeAlbumEvent te = new NVTimeAlbumEvent();
                te.bucket = BUCKET;
                te.keys = new String[] {e.key};
                list.add(te);
            }
            return new NVRestAPIGetTimeAlbumEventResponse(list);
        }
        if (match(r, "POST /aws/credential") != null)
            return new NVRestAPIGetAWSCredentialResponse(credential());
        if (match(r, "POST /users/pnsv4") != null) {
            NVRestAPICreateUserPNSInfoV3Request req = M.readValue(body, NVRestAPICreateUserPNSInfoV3Request.class);
            String arn = empty(req.arn) ? "arn:standin:" + u.id + ":" + req.udid : req.arn;
            u.pns.put(req.udid, arn);
            return new NVRestAPIGetDeviceSNSEndpointResponse(arn);
        }
        if (match(r, "DELETE /users/pnsv3") != null || match(r, "DELETE /users/pnsv4") != null) {
            u.pns.remove(M.readValue(body, NVRestAPIDeleteUserPNSInfoRequest.class).udid);
            return null;
        }
        if (match(r, "GET /bankcard") != null)
            return new NVRestAPIGetBankCardsResponse(new ArrayList<>(u.cards.values()));
        if (match(r, "POST /bankcard") != null) {
            NVRestAPICreateBankCardRequest req = M.readValue(body, NVRestAPICreateBankCardRequest.class);
            if (empty(req.cardNumber) || empty(req.token))
                throw new Fail(400, ReturnResult.ERR_INVAILD_PARAM);
            if (u.cards.containsKey(req.cardNumber))
                throw new Fail(400, ReturnResult.ERR_BANKCARD_ALREADY_EXISTS);
            u.cards.put(req.cardNumber, new BankCardInfo(req.cardNumber, req.cardBrand));
            u.cardTokens.put(req.cardNumber, req.token);
            return null;
        }
        if (match(r, "DELETE /bankcard") != null) {
            if (u.cards.remove(M.readValue(body, NVRestAPIDeleteBankCardRequest.class).cardNumber) == null)
                throw new Fail(400, ReturnResult.ERR_BANKCARD_NOT_EXISTS);
            return null;
        }
        if (match(r, "POST /maketransaction") != null) {
            NVRestAPICreateTransactionRequest req = M.readValue(body, NVRestAPICreateTransactionRequest.class);
            if (!u.cards.containsKey(req.cardNumber))
                throw new Fail(400, ReturnResult.ERR_BANKCARD_NOT_EXISTS);
            Device d = owned(u, "" + req.deviceID);
            // a card bound with a token is charged through it when the app sends none
            if ((empty(req.token) && empty(u.cardTokens.get(req.cardNumber))) || req.period == null)
                throw new Fail(400, ReturnResult.ERR_STRIPE_CHARGE);
            u.transactions.add(req);
            d.serviceUntil = Math.max(d.serviceUntil, now) + (req.period == SERVICE_PERIOD.MONTHLY ? 30 : 365) * 86400000L;
            return null;
        }
        throw new Fail(404, ReturnResult.ERR_ACTION_NOT_SUPPORT);
    }

    /** GET /<bucket>/<key>, signed with a credential that /v1/aws/credential issued. */
    private void objectStore(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization"), kid = q.get("AWSAccessKeyId");
        String st = ex.getRequestHeaders().getFirst("x-amz-security-token");
        if (auth != null) {
            Matcher m = Pattern.compile("(?:^AWS |Credential=)([^:/ ,]+)").matcher(auth);
            kid = m.find() ? m.group(1) : null;
        } else if (q.containsKey("X-Amz-Credential")) {
            kid = q.get("X-Amz-Credential").split("/")[0];
        }
        if (st == null)
            st = q.getOrDefault("X-Amz-Security-Token", q.get("x-amz-security-token"));
        byte[] data;
        String code;
        synchronized (this) {
            NVUserAWSCredential c = kid == null ? null : credentials.get(kid);
            data = objects.get(URLDecoder.decode(path.substring(1), "UTF-8"));
            // Only the access key id and, when one is sent, the security token are checked against
            // the issued credential; the request's signature (the Authorization signature or the
            // Signature/X-Amz-Signature query value) is never verified, unlike Amazon S3, which
            // recomputes the signature from the secret key and rejects a mismatch with 403
            // SignatureDoesNotMatch.
            code = c == null || c.expires < System.currentTimeMillis() || (st != null && !st.equals(c.token)) ? "InvalidAccessKeyId"
                    : !ex.getRequestMethod().equals("GET") ? "MethodNotAllowed" : data == null ? "NoSuchKey" : null;
        }
        if (code != null) {
            send(ex, code.equals("NoSuchKey") ? 404 : code.equals("MethodNotAllowed") ? 405 : 403,
                    ("<Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>").getBytes(), "application/xml");
            return;
        }
        send(ex, 200, data, path.endsWith(".zip") ? "application/zip" : "image/jpeg");
    }

    private NVUserAWSCredential credential() {
        NVUserAWSCredential c = new NVUserAWSCredential("STANDIN" + nextId++ + Long.toHexString(new Random().nextLong()).toUpperCase(),
                UUID.randomUUID().toString(), UUID.randomUUID().toString(), "us-east-1", System.currentTimeMillis() + 3600 * 1000);
        credentials.put(c.keyID, c);
        return c;
    }

    private String token(User u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, new long[] {u.id, System.currentTimeMillis() + tokenLifetime});
        return t;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private User byName(String name) {
        return users.stream().filter(x -> x.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private Device bySerial(String serial) {
        return devices.stream().filter(x -> x.serial.equals(serial)).findFirst().orElse(null);
    }

    private Device byId(long id) {
        return devices.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(400, ReturnResult.ERR_DEVICE_NOT_EXISTS));
    }

    private Sharing sharing(long device, long user) {
        return sharings.stream().filter(x -> x.device == device && x.user == user && x.enable).findFirst().orElse(null);
    }

    private boolean canSee(User u, Device d) {
        return d.owner == u.id || sharing(d.id, u.id) != null;
    }

    private Device visible(User u, String id) {
        Device d = byId(Long.parseLong(id));
        if (!canSee(u, d))
            throw new Fail(400, ReturnResult.ERR_DEVICE_USER_NOT_MATCH);
        return d;
    }

    private Device owned(User u, String id) {
        Device d = byId(Long.parseLong(id));
        if (d.owner != u.id)
            throw new Fail(400, d.owner == 0 ? ReturnResult.ERR_DEVICE_HAS_NO_OWNER : ReturnResult.ERR_DEVICE_USER_NOT_MATCH);
        return d;
    }

    /** Cloud service bought for the device; serviceExpire in days left. */
    private static NVServiceInfo service(Device d) {
        NVServiceInfo s = new NVServiceInfo();
        long left = d.serviceUntil - System.currentTimeMillis();
        s.serviceOn = left > 0;
        s.serviceExpire = left > 0 ? (int) ((left + 86399999) / 86400000) : 0;
        return s;
    }

    private static boolean nightWatch(Device d) {
        return d.firmware != null && d.firmware.length() >= 6 && DeviceType.isNightWatch(d.firmware);
    }

    private NVDeviceNode node(Device d) {
        NVDeviceNode n = new NVDeviceNode();
        n.deviceID = d.id;
        n.deviceName = d.name == null ? d.serial : d.name;
        n.ownerID = d.owner;
        users.stream().filter(x -> x.id == d.owner).findFirst().ifPresent(x -> n.ownerName = x.name);
        n.serialNumber = d.serial;
        n.online = d.online;
        n.wifiSSID = d.ssid;
        n.sdcard = d.sdcard;
        n.timeZone = d.timeZone;
        n.autoSyncTime = d.autoSyncTime;
        n.speakerVolume = d.speakerVolume;
        n.currentFirmware = d.firmware;
        n.newestFirmware = d.firmware;
        n.address = d.address;
        n.serverAddr = getRoot().substring("http://".length());   // the cloud server that hosts the device: this one (no relay behind it)
        n.key = d.key;
        n.upnpEnabled = d.upnp;
        n.upgradeState = NVDeviceFirmwareUpgradeState.NO_UPDATE;
        return n;
    }

    /** A device's events by date, each day in time order. */
    private static Map<Long, List<Event>> byDate(List<Event> list, Device d) {
        Map<Long, List<Event>> m = new TreeMap<>();
        list.stream().filter(e -> e.device == d.id).sorted(Comparator.comparingLong(e -> e.time))
                .forEach(e -> m.computeIfAbsent(e.date, k -> new ArrayList<>()).add(e));
        return m;
    }

    private void removeAlarms(java.util.function.Predicate<Event> p) {
        for (Iterator<Event> it = alarms.iterator(); it.hasNext(); ) {
            Event e = it.next();
            if (p.test(e)) {
                it.remove();
                objects.remove(BUCKET + "/" + e.key);
            }
        }
    }

    /**
     * order=desc (default): newest first, from the id "from" down (0: from the newest); order=inc: oldest first, from "from" up.
     * after: "from" itself is left out (the doorbell list's caller pages from the last id it has; the alarm lists' from the one below).
     */
    static <T> List<T> page(List<T> list, ToLongFunction<T> id, Map<String, String> q, boolean after) {
        boolean inc = "inc".equals(q.get("order"));
        long from = Long.parseLong(q.getOrDefault("from", "0")), limit = Long.parseLong(q.getOrDefault("limit", "1000"));
        Comparator<T> c = Comparator.comparingLong(id);
        return list.stream().filter(x -> {
                    long i = id.applyAsLong(x);
                    return from == 0 || (inc ? i >= from : i <= from) && !(after && i == from);
                })
                .sorted(inc ? c : c.reversed()).limit(limit).collect(Collectors.toList());
    }
}
