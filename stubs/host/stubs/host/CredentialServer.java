// Stand-in for the mobile-keys credential server, which can't be had here: endpoint setup with
// an invitation code the portal issued, and each endpoint's keys. State lives in memory for the
// life of the process. POST /endpoints {"invitationCode"} sets an endpoint up;
// GET /endpoints/{endpointId}/keys lists its keys. addKey and deleteEndpoint are the admin calls.
package stubs.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CredentialServer {
    public static final String HOST = "credentials.mobilekeys.example";

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_SEOS_ID = new AtomicInteger(1001);
    private static String baseUrl;

    private static final class Endpoint {
        Integer seosId;
        final List<JSONObject> keys = new ArrayList<>();
    }

    /** Starts the server once, points the host's setting at it and returns its base URL. */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/endpoints", CredentialServer::handle);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(HOST, baseUrl);
        return baseUrl;
    }

    /** Admin: issues a key valid until endDateMillis to the endpoint, set up or not yet. */
    public static String addKey(String endpointId, long endDateMillis) {
        String keyId = UUID.randomUUID().toString();
        Endpoint endpoint = ENDPOINTS.computeIfAbsent(endpointId, id -> new Endpoint());
        synchronized (endpoint) {
            try {
                endpoint.keys.add(new JSONObject().put("id", keyId).put("endDate", endDateMillis));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return keyId;
    }

    /** Admin: forgets the endpoint and its keys. */
    public static boolean deleteEndpoint(String endpointId) {
        return ENDPOINTS.remove(endpointId) != null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (JSONException e) {
            send(exchange, 400, "{}");
        }
    }

    private static void route(HttpExchange exchange) throws IOException, JSONException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.length == 2) {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String endpointId = Invitations.endpointFor(request.optString("invitationCode"));
            if (endpointId == null) {
                send(exchange, 404, new JSONObject().put("error", "Unknown invitation code"));
                return;
            }
            Endpoint endpoint = ENDPOINTS.computeIfAbsent(endpointId, id -> new Endpoint());
            synchronized (endpoint) {
                if (endpoint.seosId == null) {
                    endpoint.seosId = NEXT_SEOS_ID.getAndIncrement();
                }
                send(exchange, 200, new JSONObject().put("endpointId", endpointId).put("seosId", endpoint.seosId));
            }
        } else if (method.equals("GET") && path.length == 4 && path[3].equals("keys")) {
            Endpoint endpoint = ENDPOINTS.get(path[2]);
            if (endpoint == null || endpoint.seosId == null) {
                send(exchange, 404, new JSONObject().put("error", "Unknown endpoint"));
                return;
            }
            synchronized (endpoint) {
                send(exchange, 200, new JSONObject().put("keys", new JSONArray(endpoint.keys)));
            }
        } else {
            send(exchange, 404, new JSONObject().put("error", "No such call"));
        }
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, body.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
