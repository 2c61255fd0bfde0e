// Stand-in for the maker's feedback server, which can't be had: it takes FeedbackRequest's POST of
// the form "email=…&subject=…&message=…&messageSubmit=Submit" at the app's R.string.feedback_url
// (http://127.0.0.1:8080/feedback), decodes and keeps the fields, and answers 200. Served by the JDK's
// com.sun.net.httpserver.HttpServer.
package peer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FeedbackServer {
    /** The port and path of R.string.feedback_url (src/main/res/values/strings.xml). */
    public static final int PORT = 8080;
    public static final String PATH = "/feedback";

    private HttpServer server;
    private volatile Map<String, String> lastForm;
    private volatile int received;

    /** Serves on 127.0.0.1:port (PORT for the app; 0 picks a free port). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** The fields of the last form received, decoded, in their order; null before any. */
    public Map<String, String> lastForm() {
        return lastForm;
    }

    /** How many forms were received. */
    public int received() {
        return received;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer = "Feedback received";
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "POST only";
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                Map<String, String> form = new LinkedHashMap<>();
                for (String pair : body.split("&")) {
                    if (pair.isEmpty())
                        continue;
                    int eq = pair.indexOf('=');
                    form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
                lastForm = form;
                received++;
            } catch (IllegalArgumentException malformed) {
                status = 400;
                answer = "Malformed form";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves until killed: java peer.FeedbackServer [port] (an emulator reaches it after "adb reverse tcp:8080 tcp:8080"). */
    public static void main(String[] args) throws IOException {
        new FeedbackServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }
}
