/*
 * Stand-in for the smart plug (a device that can't be had here). Not the real device: a small HTTP server on this
 * machine's loopback that keeps the on/off state of its sockets (ss0, ss1, ...; all off at start) and answers the
 * commands MySocketActivity sends through NVUtils.sendHttpCommand:
 *   GET /device/ss{n}/cmd/0   socket n off  -> "1" (done)
 *   GET /device/ss{n}/cmd/1   socket n on   -> "1" (done)
 *   GET /device/ss{n}/cmd/2   state         -> "1" on, "0" off
 * The app reaches it through the "socket_adress" setting (NVAppConfig.SOCKET_ADRESS).
 *
 * Start by hand: java -cp <app classes> standin.plug.PlugStandIn [port]   (default 8182)
 * In-process: PlugStandIn.start(0) on a free loopback port; getRoot(); isOn(n); stop().
 */
package standin.plug;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlugStandIn implements HttpHandler {
    private static final Pattern COMMAND = Pattern.compile("/device/ss(\\d+)/cmd/([012])");

    private HttpServer server;
    private final Set<Integer> on = new HashSet<Integer>();

    public static void main(String[] args) throws IOException {
        PlugStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8182);
        System.out.println("plug stand-in at " + s.getRoot());
    }

    public static PlugStandIn start(int port) throws IOException {
        PlugStandIn s = new PlugStandIn();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s);
        s.server.start();
        return s;
    }

    public String getRoot() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean isOn(int socket) {
        return on.contains(socket);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Matcher m = COMMAND.matcher(ex.getRequestURI().getPath());
        String answer;
        if (!m.matches()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int socket = Integer.parseInt(m.group(1));
        synchronized (this) {
            switch (m.group(2)) {
            case "0":
                on.remove(socket);
                answer = "1";
                break;
            case "1":
                on.add(socket);
                answer = "1";
                break;
            default:
                answer = on.contains(socket) ? "1" : "0";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
