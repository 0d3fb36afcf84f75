// Replacement for the app's feedback script (http://feedback.example/send_feedback.php), which
// can't be had here: a small HTTP server on a free local port that records each form posted to it.
// Tests start it and point RateDialog.feedbackUrl at url().
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FeedbackServer {
    private final HttpServer server;
    private final List<Map<String, String>> forms = new ArrayList<>();

    public FeedbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/send_feedback.php", this::handle);
        server.start();
    }

    /** The address of the feedback script on this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/send_feedback.php";
    }

    /** Waits up to the timeout for the n-th form (from 1) and returns it, or null. */
    public synchronized Map<String, String> awaitForm(int n, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (forms.size() < n && System.nanoTime() < end) {
            wait(Math.max(1, TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())));
        }
        return forms.size() >= n ? forms.get(n - 1) : null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "Only POST");
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : readBody(exchange.getRequestBody()).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        if (!form.containsKey("email") || !form.containsKey("vote") || !form.containsKey("message")) {
            reply(exchange, 400, "Missing field");
            return;
        }
        synchronized (this) {
            forms.add(form);
            notifyAll();
        }
        reply(exchange, 200, "OK");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
