/*
 * Stand-in for the album cloud's object storage: block tokens, the block upload
 * (Object.request, blocks checked by their SHA-1, commit), preview and download URLs, and the stored
 * bytes. Objects are kept in memory under the names the client gives them.
 */
package albumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import static albumserver.AlbumServer.json;

class StorageRoutes {
    static final int BLOCK_SIZE = 256 * 1024;

    /** An upload under way: the object's name and size, and the bytes received so far. */
    static class Upload {
        String name;
        long size;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    }

    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, Upload> tokens = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    void install(AlbumServer server) {
        server.route("/resource/ossBlockTokens", call -> {
            JSONArray out = new JSONArray();
            for (Object item : call.list("data")) {
                Upload upload = new Upload();
                upload.name = AlbumServer.field(item, "name");
                upload.size = Long.parseLong(AlbumServer.field(item, "fsize"));
                String token = UUID.randomUUID().toString();
                tokens.put(token, upload);
                out.put(json("name", upload.name, "token", token));
            }
            return out;
        });
        server.route("/resource/ossPreviewUrl", call -> {
            JSONArray out = new JSONArray();
            for (Object item : call.list("data")) {
                String name = AlbumServer.field(item, "name");
                String url = name.isEmpty() ? "" : call.base() + "/oss/preview?name=" + encode(name)
                        + "&width=" + AlbumServer.field(item, "width") + "&height=" + AlbumServer.field(item, "height");
                out.put(json("name", name, "url", url));
            }
            return out;
        });
        server.route("/resource/ossDownloadUrl", call -> {
            JSONArray out = new JSONArray();
            for (Object item : call.list("data")) {
                String name = AlbumServer.field(item, "name");
                out.put(json("name", name, "url", call.base() + "/oss/download?name=" + encode(name)));
            }
            return out;
        });
        raw(server, "/Object.request", this::create);
        raw(server, "/oss/block", this::block);
        raw(server, "/oss/commit", exchange -> {
            Upload upload = uploads.get(query(exchange, "upload"));
            if (upload == null || upload.bytes.size() != upload.size) {
                AlbumServer.send(exchange, 400, "text/plain", new byte[0]);
                return;
            }
            uploads.remove(query(exchange, "upload"));
            objects.put(upload.name, upload.bytes.toByteArray());
            AlbumServer.send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        });
        // a stored object's preview is the object itself, reached by redirect
        raw(server, "/oss/preview", exchange -> {
            String name = query(exchange, "name");
            if (!objects.containsKey(name)) {
                AlbumServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Location", AlbumServer.baseOf(exchange) + "/oss/file?name=" + encode(name));
            AlbumServer.send(exchange, 302, "text/plain", new byte[0]);
        });
        raw(server, "/oss/download", exchange -> {
            String name = query(exchange, "name");
            String url = objects.containsKey(name) ? AlbumServer.baseOf(exchange) + "/oss/file?name=" + encode(name) : "";
            AlbumServer.send(exchange, 200, "application/json",
                    json("downloadUrl", url).toString().getBytes(StandardCharsets.UTF_8));
        });
        raw(server, "/oss/file", exchange -> {
            byte[] bytes = objects.get(query(exchange, "name"));
            if (bytes == null) {
                AlbumServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                AlbumServer.send(exchange, 200, "application/octet-stream", bytes);
            }
        });
    }

    /** Opens an upload for the object that the Authorization token was issued for. */
    private void create(HttpExchange exchange) throws IOException {
        AlbumServer.readBody(exchange);
        Upload upload = tokens.remove(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        if (upload == null) {
            AlbumServer.send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        String id = UUID.randomUUID().toString();
        uploads.put(id, upload);
        JSONObject out = json("commit_url", AlbumServer.baseOf(exchange) + "/oss/commit?upload=" + id,
                "block_heads", new JSONArray().put(next(exchange, id, upload)));
        AlbumServer.send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Takes one block, which must start where the bytes so far end and match its hash. */
    private void block(HttpExchange exchange) throws IOException {
        Upload upload = uploads.get(query(exchange, "upload"));
        Map<String, byte[]> parts = multipart(exchange);
        byte[] block = parts.get("file");
        String hash = parts.containsKey("bhash") ? new String(parts.get("bhash"), StandardCharsets.UTF_8) : "";
        if (upload == null || block == null || !hash.equalsIgnoreCase(sha1(block))
                || !String.valueOf(upload.bytes.size()).equals(query(exchange, "begin"))
                || upload.bytes.size() + block.length > upload.size) {
            AlbumServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        upload.bytes.write(block);
        JSONObject out = next(exchange, query(exchange, "upload"), upload);
        AlbumServer.send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The next block to send: begin, end (inclusive), bid and its URL, or that none is left. */
    private static JSONObject next(HttpExchange exchange, String id, Upload upload) {
        int begin = upload.bytes.size();
        return json("begin", begin, "end", (int) Math.min(upload.size, begin + BLOCK_SIZE) - 1, "bid", begin / BLOCK_SIZE,
                "next_block_url", AlbumServer.baseOf(exchange) + "/oss/block?upload=" + id + "&begin=" + begin,
                "is_last_block", begin == upload.size);
    }

    private interface Raw {
        void handle(HttpExchange exchange) throws Exception;
    }

    private void raw(AlbumServer server, String path, Raw raw) {
        HttpHandler handler = exchange -> {
            if (!exchange.getRequestURI().getPath().equals(path)) {
                AlbumServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            try {
                synchronized (server) {
                    raw.handle(exchange);
                }
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                AlbumServer.send(exchange, 500, "text/plain", new byte[0]);
            }
        };
        server.http().createContext(path, handler);
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (IOException e) {
                    return "";
                }
            }
        }
        return "";
    }

    private static String encode(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = AlbumServer.readBody(exchange);
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            Matcher m = PART_NAME.matcher(new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
