/*
 * Stand-in camera (stubs/, not the app's code): a plain stand-in for a device that lets the project's code run,
 * not a rebuilt camera. On loopback it speaks the v3 LAN protocol (firmware 07...) as the app's
 * NVCameraControllerV3, NVCameraFinderV3 and NVCameraWifiConfigV3 do:
 * - TCP: NetviewPacket framing; type 200 command units (login Q=1, channels Q=2/Q=3, audio direction Q=5,
 *   plugins Q=6/Q=7) answered with A=2/A=3/A=6; type 201 media frames: H.264 from a picture it draws and
 *   encodes with jcodec (at the size of the asked quality level), and silent AAC (ADTS) frames while the audio
 *   direction lets the camera speak. Replay (Q=3 task 2) plays the same picture from its SD card, or answers
 *   Q=11 "file not found" without one. A new Wi-Fi (Q=7 WIFI) closes the session, and the camera rejoins the
 *   cloud on that network a moment later.
 * - UDP: answers the search datagram (Q=8) and the Wi-Fi-config datagram (Q=12, once it has "scanned" the app's
 *   QR code), and can send the "Wi-Fi config done" datagram (Q=9).
 * - Optionally registers itself with the stand-in cloud server: POST <cloudRoot>/standin/devices (again when the app sets
 *   a plugin, so that the cloud's device list carries its time zone, automatic time sync and volume), and then fetches
 *   the messages the app sent it through the cloud while no session was open (every half second, GET
 *   <cloudRoot>/standin/devices/{serial}/messages) and applies their set-plugin units (Q=7) as in a session.
 * By hand: CameraStandIn [tcpPort [udpPort [cloudRoot]]] (defaults 8630, 8628 = the manifest's camera_search_port).
 */
package standin.camera;

import com.belvenix.net.packet.NetviewPacket;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_DATA_PKT;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory.DECODE_MODE;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory.ENCODE_MODE;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CameraStandIn {
	public static final String HOST = "127.0.0.1";
	public static final int WIDTH = 320, HEIGHT = 240, FPS = 10, BITRATE = 256;
	public static final int SAMPLE_RATE = 8000, AAC_FRAME_MS = 1024 * 1000 / SAMPLE_RATE;
	// NVCameraAudioDirection ordinals
	static final int DIR_DEVICE2CLIENT = 1, DIR_CLIENT2DEVICE = 2, DIR_TWOWAY = 3;

	public final String serialNumber;
	public volatile String firmware = "0700010001";
	public final String key;
	public volatile long deviceId = -1;
	public volatile int audioFramesReceived;
	/** the last audio direction the app set, and the start (s) of the last replay it asked for */
	public volatile int audioDirection = DIR_DEVICE2CLIENT;
	public volatile long replayStart;

	private final int wantedTcpPort, wantedUdpPort;
	private int tcpPort, udpPort;
	private String cloudRoot;
	private String keyid, keysecret;
	// pluginID -> [pluginID, pluginType, [params]] (NVCameraPluginType ordinals)
	private final Map<Integer, JSONArray> plugins = new TreeMap<>();

	private NioSocketAcceptor acceptor;
	private DatagramSocket udp;
	private ScheduledExecutorService streamer;

	/** ports 0 = free loopback ports */
	public CameraStandIn(String serialNumber, String key, int tcpPort, int udpPort) {
		this.serialNumber = serialNumber;
		this.key = key;
		this.wantedTcpPort = tcpPort;
		this.wantedUdpPort = udpPort;
		plugin(0, 1, new JSONArray().put(true));                 // AUDIO
		plugin(1, 2, new JSONArray().put(false));                // FLIP
		plugin(2, 3, new JSONArray().put(false));                // LIGHT
		plugin(3, 4, new JSONArray().put(true));                 // SDCARD
		plugin(4, 5, wifi("standin-wifi", ""));                  // WIFI
		plugin(5, 9, new JSONArray().put(wifi("standin-wifi", "")).put(wifi("standin-guest", ""))); // WIFILIST
		plugin(6, 13, new JSONArray().put(5));                   // VOLUME
		plugin(7, 7, new JSONArray().put(false).put(0).put(false).put(0)); // PTZ: the last move
		plugin(8, 12, new JSONArray().put(false));               // LOCK
		plugin(9, 11, new JSONArray().put(0));                   // TIMEZONE
		plugin(10, 10, new JSONArray().put(false).put(0));       // SYNCTIME: automatic, the time it was set to
	}

	public CameraStandIn setCloudRoot(String cloudRoot) {
		this.cloudRoot = cloudRoot;
		return this;
	}

	/** another model (e.g. a PT camera or a doorbell); told to the cloud when running */
	public CameraStandIn setFirmware(String firmware) {
		this.firmware = firmware;
		update(true);
		return this;
	}

	/** with or without an SD card; told to the cloud when running */
	public CameraStandIn setSdcard(boolean sdcard) {
		plugin(3, 4, new JSONArray().put(sdcard));
		update(true);
		return this;
	}

	/** the params of the plugin of that type (NVCameraPluginType ordinal) */
	public synchronized JSONArray param(int type) {
		for (JSONArray plugin : plugins.values()) {
			if (plugin.getInt(1) == type) {
				return plugin.getJSONArray(2);
			}
		}
		return null;
	}

	/** what the camera reads from the QR code the app shows: "ssid\npwd\n{"keyid":..,"keysecret":..}" */
	public void scanQRCode(String text) {
		String[] lines = text.split("\n");
		JSONObject json = new JSONObject(lines[lines.length - 1]);
		keyid = json.getString("keyid");
		keysecret = json.getString("keysecret");
		if (lines.length >= 3) {
			plugin(4, 5, wifi(lines[0], lines[1]));
		}
	}

	public int getTcpPort() {
		return tcpPort;
	}

	public int getUdpPort() {
		return udpPort;
	}

	public String getAddress() {
		return HOST + ":" + tcpPort;
	}

	public CameraStandIn start() throws IOException {
		streamer = Executors.newScheduledThreadPool(2);
		acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("NVPC", new ProtocolCodecFilter(new NVPMINACodecFactory("StandIn TCP", ENCODE_MODE.ENCODER_TCP, DECODE_MODE.DECODER_TCP)));
		acceptor.setHandler(new TcpHandler());
		acceptor.bind(new InetSocketAddress(HOST, wantedTcpPort));
		tcpPort = acceptor.getLocalAddress().getPort();

		udp = new DatagramSocket(new InetSocketAddress(HOST, wantedUdpPort));
		udpPort = udp.getLocalPort();
		Thread t = new Thread(this::udpLoop, "CameraStandIn-udp");
		t.setDaemon(true);
		t.start();

		update(true);
		if (cloudRoot != null) {
			streamer.scheduleWithFixedDelay(this::fetchMessages, 500, 500, TimeUnit.MILLISECONDS);
		}
		System.out.println("CameraStandIn " + serialNumber + " tcp " + getAddress() + " udp " + HOST + ":" + udpPort + " deviceid " + deviceId);
		return this;
	}

	public void stop() {
		if (acceptor != null) {
			acceptor.dispose(true);
		}
		if (udp != null) {
			udp.close();
		}
		if (streamer != null) {
			streamer.shutdownNow();
		}
	}

	/** the "Wi-Fi config done" broadcast (Q=9) to the app's config port */
	public void sendConfigDone(String host, int port) throws IOException {
		JSONObject unit = new JSONObject().put("Q", CmdUnitConstants.NETVIEW_CT2CA_CAMERA_BROADCAST_WIFICONFIG_DONE_TO_CLIENT).put("V", 1)
				.put("P", new JSONArray().put(serialNumber).put(currentSsid()));
		sendUnits(udp, new JSONArray().put(unit), new InetSocketAddress(host, port));
	}

	private void update(boolean online) {
		if (cloudRoot != null && udp != null) {
			register(online);
		}
	}

	private void register(boolean online) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(cloudRoot + "/standin/devices").openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			JSONObject body = new JSONObject().put("serialnum", serialNumber).put("firmware", firmware).put("key", key)
					.put("address", getAddress()).put("online", online).put("ssid", currentSsid()).put("sdcard", pluginOn(3))
					.put("timezone", param(11).getInt(0) + ":00").put("autosync", param(10).getBoolean(0)).put("volume", param(13).getInt(0));
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			if (con.getResponseCode() == 200) {
				try (InputStream in = con.getInputStream()) {
					deviceId = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getLong("deviceid");
				}
			} else {
				System.out.println("CameraStandIn: cloud registration answered " + con.getResponseCode());
			}
		} catch (Exception e) {
			System.out.println("CameraStandIn: no cloud registration: " + e);
		}
	}

	/** the messages the app sent through the cloud: each a JSON array of command units, as in a session */
	private void fetchMessages() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(cloudRoot + "/standin/devices/" + serialNumber + "/messages").openConnection();
			if (con.getResponseCode() != 200) {
				return;
			}
			JSONArray messages;
			try (InputStream in = con.getInputStream()) {
				messages = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
			}
			for (int i = 0; i < messages.length(); i++) {
				JSONArray units = new JSONArray(messages.getString(i));
				for (int j = 0; j < units.length(); j++) {
					if (CmdUnitConstants.parseUnitType(units.getJSONObject(j)) == CmdUnitConstants.NETVIEW_CT2CA_CLIENT_SET_PLUGIN_INFO_TO_CAMERA) {
						setPlugins(units.getJSONObject(j).getJSONArray("P"));
						update(true);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("CameraStandIn: no messages from the cloud: " + e);
		}
	}

	// ---- plugins

	private static JSONArray wifi(String ssid, String password) {
		return new JSONArray().put(ssid).put(0).put(false).put(password).put(80);
	}

	private synchronized void plugin(int id, int type, JSONArray params) {
		plugins.put(id, new JSONArray().put(id).put(type).put(params));
	}

	private synchronized boolean pluginOn(int id) {
		return plugins.get(id).getJSONArray(2).getBoolean(0);
	}

	private synchronized String currentSsid() {
		return plugins.get(4).getJSONArray(2).getString(0);
	}

	/** A=6 with the plugins whose id or type is asked for (all when both lists are empty) */
	private synchronized JSONObject listPlugins(JSONArray ids, JSONArray types) {
		JSONArray p = new JSONArray();
		for (JSONArray plugin : plugins.values()) {
			boolean all = ids.length() == 0 && types.length() == 0;
			if (all || contains(ids, plugin.getInt(0)) || contains(types, plugin.getInt(1))) {
				p.put(plugin);
			}
		}
		return ack(6, 1, p);
	}

	/** Q=7: keeps the params of each [id, type, [params]] in its plugin of that type (the app sends id 0) and reports the new values back (A=6) */
	private synchronized JSONObject setPlugins(JSONArray list) {
		JSONArray p = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONArray plugin = list.getJSONArray(i);
			for (JSONArray old : plugins.values()) {
				if (old.getInt(1) == plugin.getInt(1)) {
					plugin(old.getInt(0), old.getInt(1), plugin.getJSONArray(2));
					p.put(plugins.get(old.getInt(0)));
					break;
				}
			}
		}
		return ack(6, 1, p);
	}

	private static boolean contains(JSONArray a, int v) {
		for (int i = 0; i < a.length(); i++) {
			if (a.getInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject ack(int a, int v, JSONArray p) {
		return new JSONObject().put("A", a).put("V", v).put("C", 0).put("P", p);
	}

	// ---- TCP session

	/** [chId, taskType, mediaType, params]: video [bitrate, framerate, width, height] (halved at each quality level), audio [samplerate, samplesize, channels] */
	private static JSONArray channel(int mediaType, int taskType, int level) {
		JSONArray params = mediaType == 1 ? new JSONArray().put(BITRATE >> level).put(FPS).put(WIDTH >> level).put(HEIGHT >> level)
				: new JSONArray().put(SAMPLE_RATE).put(16).put(1);
		return new JSONArray().put(mediaType - 1).put(taskType).put(mediaType).put(params);
	}

	private class Stream {
		volatile int direction = DIR_DEVICE2CLIENT;
		boolean video, audio;
		int level;
		ScheduledFuture<?> task;
	}

	private class TcpHandler extends IoHandlerAdapter {
		@Override
		public void sessionClosed(IoSession session) {
			Stream s = (Stream) session.getAttribute("stream");
			if (s != null && s.task != null) {
				s.task.cancel(false);
			}
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) {
			cause.printStackTrace();
			session.closeNow();
		}

		@Override
		public void messageReceived(IoSession session, Object message) {
			NetviewPacket pkt = (NetviewPacket) message;
			Stream s = (Stream) session.getAttribute("stream");
			if (s == null) {
				s = new Stream();
				session.setAttribute("stream", s);
			}
			if (pkt.head.getHeadType() == 201) {
				if (s.direction == DIR_CLIENT2DEVICE || s.direction == DIR_TWOWAY) {
					audioFramesReceived++;
				}
				return;
			}
			CT2CA_CMD_PKT cmd = new CT2CA_CMD_PKT();
			if (pkt.head.getHeadType() != 200 || !cmd.decode(pkt) || cmd.jsonArray == null) {
				return;
			}
			JSONArray replies = new JSONArray();
			for (int i = 0; i < cmd.jsonArray.length(); i++) {
				JSONObject unit = cmd.jsonArray.getJSONObject(i);
				JSONArray p = unit.optJSONArray("P");
				switch (CmdUnitConstants.parseUnitType(unit)) {
				case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_LOGIN_TO_CAMERA:
					if (!key.equals(p.getString(0))) {
						replies = new JSONArray().put(new JSONObject().put("Q", CmdUnitConstants.NETVIEW_CT2CA_CAMERA_SEND_ERROR_TO_CLIENT).put("V", 1).put("P", new JSONArray().put(1)));
						write(session, replies);
						session.closeOnFlush();
						return;
					}
					break;
				case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_CHANNEL_INFO_FROM_CAMERA:
					replies.put(ack(2, 1, new JSONArray().put(channel(1, 1, 0)).put(channel(2, 1, 0))));
					break;
				case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_SELECT_CHANNEL_TO_CAMERA:
					replies.put(selectChannels(session, s, p));
					break;
				case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_UPDATE_AUDIO_DIRECTION_TO_CAMERA:
					s.direction = audioDirection = p.getInt(0);
					break;
				case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_PLUGIN_INFO_FROM_CAMERA:
					replies.put(listPlugins(p.getJSONArray(0), p.getJSONArray(1)));
					break;
				case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_SET_PLUGIN_INFO_TO_CAMERA:
					replies.put(setPlugins(p));
					if (p.length() > 0 && p.getJSONArray(0).getInt(1) == 5) {
						// joins the new network: this session ends, and the camera is back online there a moment later
						session.closeNow();
						update(false);
						streamer.schedule(() -> update(true), 2, TimeUnit.SECONDS);
						return;
					}
					update(true);   // tells the cloud its time zone, time sync and volume
					break;
				default:
					break;
				}
			}
			if (replies.length() > 0) {
				write(session, replies);
			}
		}
	}

	/** Q=3 V=2: P=[taskType, [[mediaType, level]...], [start, end]]; a replay without SD card: Q=11 [2] (file not found) */
	private JSONObject selectChannels(IoSession session, Stream s, JSONArray p) {
		int taskType = p.getInt(0);
		JSONArray types = p.getJSONArray(1);
		if (taskType == 2) {
			replayStart = p.getJSONArray(2).getLong(0);
			if (!pluginOn(3)) {
				return new JSONObject().put("Q", CmdUnitConstants.NETVIEW_CT2CA_CAMERA_SEND_ERROR_TO_CLIENT).put("V", 1).put("P", new JSONArray().put(2));
			}
		}
		JSONArray channels = new JSONArray();
		s.video = s.audio = false;
		for (int i = 0; i < types.length(); i++) {
			int mediaType = types.getJSONArray(i).getInt(0);
			if (mediaType == 1 || mediaType == 2) {
				s.level = mediaType == 1 ? types.getJSONArray(i).getInt(1) : s.level;
				channels.put(channel(mediaType, taskType, s.level));
				s.video |= mediaType == 1;
				s.audio |= mediaType == 2;
			}
		}
		if (s.task != null) {
			s.task.cancel(false);
		}
		s.task = streamer.scheduleAtFixedRate(new Streaming(session, s), 0, 1000 / FPS, TimeUnit.MILLISECONDS);
		return ack(3, 2, channels);
	}

	private class Streaming implements Runnable {
		final IoSession session;
		final Stream s;
		final H264Encoder encoder = H264Encoder.createH264Encoder();
		final Picture picture;
		final ByteBuffer out;
		final long t0 = System.currentTimeMillis();
		int frame = 0;
		long audioPts = 0;

		Streaming(IoSession session, Stream s) {
			this.session = session;
			this.s = s;
			picture = Picture.create(WIDTH >> s.level, HEIGHT >> s.level, ColorSpace.YUV420J);
			out = ByteBuffer.allocate(picture.getWidth() * picture.getHeight() * 3);
			encoder.setKeyInterval(FPS);
		}

		@Override
		public void run() {
			try {
				int pts = (int) (System.currentTimeMillis() - t0);
				if (s.video) {
					draw(picture, frame++);
					out.clear();
					EncodedFrame ef = encoder.encodeFrame(picture, out);
					ByteBuffer bb = ef.getData();
					byte[] h264 = new byte[bb.remaining()];
					bb.get(h264);
					writeFrame(session, new NVCameraMediaFrame(true, ef.isKeyFrame(), pts, h264));
				}
				while (s.audio && audioPts <= pts) {
					if (s.direction == DIR_DEVICE2CLIENT || s.direction == DIR_TWOWAY) {
						writeFrame(session, new NVCameraMediaFrame(false, false, (int) audioPts, silentAdtsFrame()));
					}
					audioPts += AAC_FRAME_MS;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** a grey ramp with a white square that moves a step each frame; the ramp is brighter while the LIGHT plugin is on */
	void draw(Picture picture, int frame) {
		byte[] y = picture.getPlaneData(0);
		int w = picture.getWidth(), h = picture.getHeight();
		int side = h / 4, x0 = (frame * 8) % (w - side), y0 = h / 2 - side / 2, light = pluginOn(2) ? 64 : 0;
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				boolean in = i >= x0 && i < x0 + side && j >= y0 && j < y0 + side;
				y[j * w + i] = (byte) ((in ? 235 : light + 32 + (i * 96) / w) - 128);
			}
		}
		Arrays.fill(picture.getPlaneData(1), (byte) 0);
		Arrays.fill(picture.getPlaneData(2), (byte) 0);
	}

	/**
	 * One AAC-LC frame of silence, 1024 samples, mono, 8 kHz, in ADTS: a single channel element with no scale
	 * factor band (max_sfb 0), then the end element.
	 */
	static byte[] silentAdtsFrame() {
		StringBuilder b = new StringBuilder();
		bits(b, 0xFFF, 12); bits(b, 0, 1); bits(b, 0, 2); bits(b, 1, 1);  // sync, MPEG-4, layer, no CRC
		bits(b, 1, 2); bits(b, 11, 4); bits(b, 0, 1); bits(b, 1, 3);       // AAC LC, 8000 Hz, private, 1 channel
		bits(b, 0, 4); bits(b, 7 + 4, 13); bits(b, 0x7FF, 11); bits(b, 0, 2); // frame length, VBR, one block
		bits(b, 0, 3); bits(b, 0, 4); bits(b, 100, 8);                     // SCE, tag, global gain
		bits(b, 0, 1); bits(b, 0, 2); bits(b, 0, 1); bits(b, 0, 6); bits(b, 0, 1); // ics_info: long window, max_sfb 0
		bits(b, 0, 3);                                                     // no pulse, tns, gain control
		bits(b, 7, 3);                                                     // END
		byte[] frame = new byte[b.length() / 8];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (byte) Integer.parseInt(b.substring(i * 8, i * 8 + 8), 2);
		}
		return frame;
	}

	private static void bits(StringBuilder b, int value, int n) {
		for (int i = n - 1; i >= 0; i--) {
			b.append((value >> i) & 1);
		}
	}

	private static void write(IoSession session, JSONArray units) {
		CT2CA_CMD_PKT pkt = new CT2CA_CMD_PKT();
		pkt.jsonArray = units;
		session.write(pkt.encode());
	}

	private static void writeFrame(IoSession session, NVCameraMediaFrame frame) {
		if (session.isConnected()) {
			CT2CA_DATA_PKT pkt = new CT2CA_DATA_PKT();
			pkt.mediaFrame = frame;
			session.write(pkt.encode());
		}
	}

	// ---- UDP: search (Q=8) and Wi-Fi config (Q=12)

	private void udpLoop() {
		byte[] buf = new byte[2048];
		while (!udp.isClosed()) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				udp.receive(dp);
				NetviewPacket pkt = NetviewPacket.parseFromBytes(Arrays.copyOf(dp.getData(), dp.getLength()));
				CT2CA_CMD_PKT cmd = new CT2CA_CMD_PKT();
				if (pkt == null || pkt.head.getHeadType() != 200 || !cmd.decode(pkt) || cmd.jsonArray == null) {
					continue;
				}
				for (int i = 0; i < cmd.jsonArray.length(); i++) {
					JSONObject unit = cmd.jsonArray.getJSONObject(i);
					JSONObject reply = null;
					if (CmdUnitConstants.parseUnitType(unit) == CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA) {
						reply = discovery(unit.getJSONArray("P"), CmdUnitConstants.parseUnitVersion(unit));
					} else if (CmdUnitConstants.parseUnitType(unit) == CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_CAMERA_WIFI_CONFIG) {
						reply = wifiConfig(unit.getJSONArray("P").getJSONObject(0));
					}
					if (reply != null) {
						sendUnits(udp, new JSONArray().put(reply), dp.getSocketAddress());
					}
				}
			} catch (Exception e) {
				if (!udp.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** A=8 to a search that names no serial or ours: [serial, firmware, ip, port, key(, [audio, flip, light, sdcard, ssid, signal])] */
	private JSONObject discovery(JSONArray serials, int version) {
		if (serials.length() > 0 && !contains(serials, serialNumber)) {
			return null;
		}
		JSONArray p = new JSONArray().put(serialNumber).put(firmware).put(HOST).put(tcpPort).put(key);
		if (version == 2) {
			p.put(new JSONArray().put(pluginOn(0)).put(pluginOn(1)).put(pluginOn(2)).put(pluginOn(3)).put(currentSsid()).put(80));
		}
		return ack(8, version, p);
	}

	/** A=12 to the config broadcast that names the keyid of the QR code this camera scanned */
	private JSONObject wifiConfig(JSONObject config) {
		if (keyid == null || !"config.keyid".equals(config.optString("key")) || !keyid.equals(config.optString("value"))) {
			return null;
		}
		JSONObject p = new JSONObject()
				.put("config", new JSONObject().put("ver", 1).put("keyid", keyid).put("keysecret", keysecret))
				.put("system", new JSONObject().put("ip", HOST).put("port", tcpPort).put("lkey", key).put("ver", firmware).put("sn", serialNumber));
		return ack(12, 1, new JSONArray().put(p));
	}

	private static boolean contains(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++) {
			if (v.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private static void sendUnits(DatagramSocket socket, JSONArray units, SocketAddress to) throws IOException {
		CT2CA_CMD_PKT pkt = new CT2CA_CMD_PKT();
		pkt.jsonArray = units;
		byte[] data = pkt.encode().getAllBytes();
		socket.send(new DatagramPacket(data, data.length, to));
	}

	public static void main(String[] args) throws Exception {
		int tcp = args.length > 0 ? Integer.parseInt(args[0]) : 8630;
		int udp = args.length > 1 ? Integer.parseInt(args[1]) : 8628;
		CameraStandIn camera = new CameraStandIn("STANDIN000000001", "standin-key", tcp, udp);
		if (args.length > 2) {
			camera.setCloudRoot(args[2]);
		}
		camera.start();
		Thread.currentThread().join();
	}
}
