// Replacement for the app's own backend (https://api.movieservice.example/v1/), which can't be had
// here: a small working server on a local port. Per account it keeps the log of the changes that
// the account's devices send, and hands each device the changes made on the other devices since
// its last fetch. A device is an account with one messaging token; each registration gives it a
// new API token.
//   PUT token   header token: a Firebase ID token ("uid.<uid>", as the Firebase Auth stand-in
//               makes them), body {"fcm":<messaging token>}: answers {"token","expiration"};
//   POST signin the same, and "d": whether changes from other devices wait for this one;
//   PUT update  header token: an API token, body {"v":1,"t":<messaging token>,"d":[changes]}:
//               keeps the changes and answers {"result":1};
//   GET update  header token: an API token: answers {"d":[changes made elsewhere]}.
// A missing or unknown token gets 401. Tests start it in their JVM and point
// app.network.ApiClient.baseUrl at baseUrl(); main() runs it alone.
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BackendServer {
    /** How long an API token lasts, in seconds. */
    public static final long TOKEN_LIFE = 30L * 24 * 3600;

    private static final class Device {
        final String account;
        /** How much of the account's log this device has fetched. */
        int fetched;

        Device(String account) {
            this.account = account;
        }
    }

    private static final class Change {
        final Device origin;
        final JsonElement delta;

        Change(Device origin, JsonElement delta) {
            this.origin = origin;
            this.delta = delta;
        }
    }

    /** Thrown for an answer other than 200: the status and the backend's {"errors":[...]} body. */
    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    /** Devices by account and messaging token. */
    private final Map<String, Device> devices = new HashMap<>();
    /** Devices by API token. */
    private final Map<String, Device> sessions = new HashMap<>();
    /** Each account's changes, in the order they arrived. */
    private final Map<String, List<Change>> changes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/v1/", this::handle);
        http.start();
    }

    /** Starts the server on the given port, 0 for a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** The address that replaces https://api.movieservice.example/v1/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend replacement answering at " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring("/v1/".length());
            body = answer(route, exchange.getRequestHeaders().getFirst("token"), read(exchange));
        } catch (Refusal refusal) {
            status = refusal.status;
            body = new JsonObject();
            JsonArray errors = new JsonArray();
            errors.add(refusal.getMessage());
            body.add("errors", errors);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject read(HttpExchange exchange) throws IOException, Refusal {
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(in);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            throw new Refusal(400, "The body is not JSON");
        }
    }

    private synchronized JsonObject answer(String route, String token, JsonObject request) throws Refusal {
        switch (route) {
            case "PUT token": return register(account(token), request, false);
            case "POST signin": return register(account(token), request, true);
            case "PUT update": return keep(session(token), request);
            case "GET update": return fetch(session(token));
            default: throw new Refusal(404, "No such request: " + route);
        }
    }

    private static String account(String idToken) throws Refusal {
        if (idToken == null || !idToken.startsWith("uid.") || idToken.length() == "uid.".length()) {
            throw new Refusal(401, "Invalid ID token");
        }
        return idToken.substring("uid.".length());
    }

    private Device session(String apiToken) throws Refusal {
        Device device = apiToken == null ? null : sessions.get(apiToken);
        if (device == null) {
            throw new Refusal(401, "Unknown API token");
        }
        return device;
    }

    private JsonObject register(String account, JsonObject request, boolean signIn) throws Refusal {
        if (!request.has("fcm") || request.get("fcm").isJsonNull()) {
            throw new Refusal(400, "No messaging token");
        }
        Device device = devices.computeIfAbsent(account + "/" + request.get("fcm").getAsString(), key -> new Device(account));
        String token = UUID.randomUUID().toString();
        sessions.put(token, device);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.addProperty("expiration", System.currentTimeMillis() / 1000 + TOKEN_LIFE);
        if (signIn) {
            reply.addProperty("d", waiting(device).size() > 0);
        }
        return reply;
    }

    private JsonObject keep(Device device, JsonObject request) throws Refusal {
        if (!request.has("d") || !request.get("d").isJsonArray()) {
            throw new Refusal(400, "No changes");
        }
        List<Change> log = changes.computeIfAbsent(device.account, key -> new ArrayList<>());
        for (JsonElement delta : request.getAsJsonArray("d")) {
            log.add(new Change(device, delta));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        return reply;
    }

    private JsonObject fetch(Device device) {
        JsonObject reply = new JsonObject();
        reply.add("d", waiting(device));
        device.fetched = changes.getOrDefault(device.account, new ArrayList<>()).size();
        return reply;
    }

    /** The changes that the account's other devices sent after this device's last fetch. */
    private JsonArray waiting(Device device) {
        List<Change> log = changes.getOrDefault(device.account, new ArrayList<>());
        JsonArray found = new JsonArray();
        for (Change change : log.subList(device.fetched, log.size())) {
            if (change.origin != device) {
                found.add(change.delta);
            }
        }
        return found;
    }
}
