// Stand-in for the Dropbox API v2 endpoints that the door-log upload (DBUploadAsyncTask) calls:
// POST /2/files/list_folder (api.dropboxapi.com), /2/files/download and /2/files/upload
// (content.dropboxapi.com). Each access token is its own Dropbox; files and their revisions live
// in memory for the life of the process. An upload in "update" mode with a stale revision is
// refused with a conflict, as Dropbox does.
package stubs.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DropboxServer {
    public static final String API_HOST = "api.dropboxapi.com";
    public static final String CONTENT_HOST = "content.dropboxapi.com";

    private static final Map<String, Map<String, StoredFile>> ACCOUNTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_REV = new AtomicLong(0x100000000L);
    private static String baseUrl;

    private static final class StoredFile {
        final String name;
        final byte[] content;
        final String rev;
        final String modified;

        StoredFile(String name, byte[] content) {
            this.name = name;
            this.content = content;
            this.rev = Long.toHexString(NEXT_REV.incrementAndGet());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.modified = format.format(new Date());
        }
    }

    /** Starts the server once, points both Dropbox hosts' settings at it and returns its base URL. */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/2/files/", DropboxServer::handle);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(API_HOST, baseUrl);
        System.setProperty(CONTENT_HOST, baseUrl);
        return baseUrl;
    }

    /** The text of a file in the Dropbox of the given token, or null when there is none. */
    public static String fileText(String token, String path) {
        StoredFile file = account(token).get(path.toLowerCase(Locale.ROOT));
        return file == null ? null : new String(file.content, StandardCharsets.UTF_8);
    }

    private static Map<String, StoredFile> account(String token) {
        return ACCOUNTS.computeIfAbsent(token, t -> new TreeMap<>());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty Bearer token is accepted and gets its own empty Dropbox, whereas
            // Dropbox answers 401 for a token it did not issue.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                send(exchange, 401, error("invalid_access_token/", "{\".tag\":\"invalid_access_token\"}"));
                return;
            }
            Map<String, StoredFile> files = account(auth.substring(7));
            byte[] body = readAll(exchange.getRequestBody());
            String op = exchange.getRequestURI().getPath().substring("/2/files/".length());
            synchronized (files) {
                switch (op) {
                    case "list_folder":
                        listFolder(exchange, files, new JSONObject(new String(body, StandardCharsets.UTF_8)));
                        break;
                    case "download":
                        download(exchange, files, apiArg(exchange));
                        break;
                    case "upload":
                        upload(exchange, files, apiArg(exchange), body);
                        break;
                    default:
                        send(exchange, 404, new JSONObject().put("error_summary", "unknown endpoint " + op).toString());
                }
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    /**
     * The listing holds only files, never folders, is always complete (has_more false), and
     * ignores recursive; a folder that does not exist lists as empty, where Dropbox answers
     * path/not_found.
     */
    private static void listFolder(HttpExchange exchange, Map<String, StoredFile> files, JSONObject arg)
            throws IOException, JSONException {
        String folder = arg.optString("path").toLowerCase(Locale.ROOT);
        StringBuilder entries = new StringBuilder();
        for (Map.Entry<String, StoredFile> e : files.entrySet()) {
            if (e.getKey().substring(0, e.getKey().lastIndexOf('/')).equals(folder)) {
                // Dropbox names the subtype first: ".tag" opens each entry.
                entries.append(entries.length() == 0 ? "" : ",").append("{\".tag\":\"file\",")
                        .append(metadata(e.getKey(), e.getValue()).toString().substring(1));
            }
        }
        send(exchange, 200, "{\"entries\":[" + entries + "],\"cursor\":\"c" + files.size()
                + "\",\"has_more\":false}");
    }

    private static void download(HttpExchange exchange, Map<String, StoredFile> files, JSONObject arg)
            throws IOException, JSONException {
        String path = arg.optString("path").toLowerCase(Locale.ROOT);
        StoredFile file = files.get(path);
        if (file == null) {
            send(exchange, 409, error("path/not_found/", "{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(path, file).toString());
        exchange.sendResponseHeaders(200, file.content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.content);
        }
    }

    private static void upload(HttpExchange exchange, Map<String, StoredFile> files, JSONObject arg, byte[] body)
            throws IOException, JSONException {
        String displayPath = arg.optString("path");
        String path = displayPath.toLowerCase(Locale.ROOT);
        StoredFile current = files.get(path);
        Object mode = arg.opt("mode");
        String tag = mode instanceof JSONObject ? ((JSONObject) mode).optString(".tag") : String.valueOf(mode);
        // autorename and client_modified in the argument are ignored: a clash is always refused
        // with 409, where Dropbox with autorename true would store the file under a new name.
        boolean conflict = "update".equals(tag)
                ? current == null || !current.rev.equals(((JSONObject) mode).optString("update"))
                : !"overwrite".equals(tag) && current != null;
        if (conflict) {
            send(exchange, 409, error("path/conflict/file/", "{\".tag\":\"path\",\"reason\":{\".tag\":\"conflict\","
                    + "\"conflict\":{\".tag\":\"file\"}},\"upload_session_id\":\"none\"}"));
            return;
        }
        StoredFile file = new StoredFile(displayPath.substring(displayPath.lastIndexOf('/') + 1), body);
        files.put(path, file);
        send(exchange, 200, metadata(path, file).toString());
    }

    private static JSONObject apiArg(HttpExchange exchange) throws JSONException {
        String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        return new JSONObject(arg == null ? "{}" : arg);
    }

    private static JSONObject metadata(String path, StoredFile file) throws JSONException {
        // path_display repeats the lower-cased path, unlike Dropbox, which keeps the case the file
        // was uploaded with.
        return new JSONObject().put("name", file.name).put("id", "id:" + path.hashCode())
                .put("client_modified", file.modified).put("server_modified", file.modified)
                .put("rev", file.rev).put("size", file.content.length)
                .put("path_lower", path).put("path_display", path);
    }

    /** An API error body; the error is a union, so its ".tag" comes first as Dropbox writes it. */
    private static String error(String summary, String error) {
        return "{\"error_summary\":\"" + summary + "\",\"error\":" + error + "}";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
