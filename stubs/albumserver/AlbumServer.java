/*
 * Stand-in for the album cloud server and its object storage, which can't be had here.
 * One JDK HTTP server on loopback that answers the paths the app's client calls, in the forms it
 * writes and parses, keeping real state in memory. Route classes of this package install their
 * paths through route() (form posts answered with the {errno, errmsg, data} envelope) or through
 * http() (raw answers), from install() below.
 */
package albumserver;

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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumServer {

    /** Answers one form post; the result goes out as "data". */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** An error the client checks: it goes out as errno and errmsg. */
    public static class Fault extends Exception {
        public final int errno;

        public Fault(int errno, String errmsg) {
            super(errmsg);
            this.errno = errno;
        }
    }

    /** One request: its form (query string and body), with key[i][name] pairs nested. */
    public static class Call {
        public final HttpExchange exchange;
        public final Map<String, Object> form;

        Call(HttpExchange exchange, Map<String, Object> form) {
            this.exchange = exchange;
            this.form = form;
        }

        public String param(String name) {
            return field(form, name);
        }

        public List<Object> list(String name) {
            return AlbumServer.list(form, name);
        }

        public int count(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The address the client reached this server by, for the URLs handed back. */
        public String base() {
            return baseOf(exchange);
        }
    }

    private final HttpServer http;
    public final FeedbackRoutes feedback = new FeedbackRoutes();

    public AlbumServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "albumserver");
            t.setDaemon(true);
            return t;
        }));
        install();
    }

    private void install() {
        new AlbumRoutes().install(this);
        new StorageRoutes().install(this);
        feedback.install(this);
    }

    public HttpServer http() {
        return http;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public AlbumServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves path with route; routes run one at a time, so the state needs no other lock. */
    public void route(String path, Route route) {
        http.createContext(path, exchange -> {
            if (!exchange.getRequestURI().getPath().equals(path)) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            JSONObject out;
            try {
                Object data;
                Call call = new Call(exchange, parseForm(exchange));
                synchronized (this) {
                    data = route.answer(call);
                }
                out = json("errno", 0, "errmsg", "", "data", data == null ? "" : data);
            } catch (Fault f) {
                out = json("errno", f.errno, "errmsg", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A JSON object of the given names and values. */
    public static JSONObject json(Object... namesAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static String baseOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static final Pattern INDEX = Pattern.compile("\\[([^\\]]*)\\]");

    /** Query string and url-encoded body; "data[0][name]=x" becomes form.data.0.name = "x". */
    public static Map<String, Object> parseForm(HttpExchange exchange) throws IOException {
        Map<String, Object> form = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readBody(exchange), StandardCharsets.UTF_8);
        for (String text : new String[] {query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                List<String> path = new ArrayList<>();
                int bracket = key.indexOf('[');
                path.add(bracket < 0 ? key : key.substring(0, bracket));
                Matcher m = INDEX.matcher(key);
                while (bracket >= 0 && m.find()) {
                    path.add(m.group(1));
                }
                Map<String, Object> node = form;
                for (String name : path.subList(0, path.size() - 1)) {
                    Object child = node.get(name);
                    if (!(child instanceof Map)) {
                        child = new LinkedHashMap<String, Object>();
                        node.put(name, child);
                    }
                    node = cast(child);
                }
                node.put(path.get(path.size() - 1), value);
            }
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }

    /** A string field of a nested form node, "" when absent. */
    public static String field(Object node, String name) {
        Object value = node instanceof Map ? cast(node).get(name) : null;
        return value instanceof String ? (String) value : "";
    }

    public static boolean has(Object node, String name) {
        return node instanceof Map && cast(node).containsKey(name);
    }

    /** The items of key[0], key[1] ... in index order: strings or nested nodes. */
    public static List<Object> list(Object node, String name) {
        Object value = node instanceof Map ? cast(node).get(name) : null;
        if (!(value instanceof Map)) {
            return Collections.emptyList();
        }
        List<String> keys = new ArrayList<>(cast(value).keySet());
        keys.sort((a, b) -> {
            try {
                return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            } catch (NumberFormatException e) {
                return a.compareTo(b);
            }
        });
        List<Object> items = new ArrayList<>();
        for (String key : keys) {
            items.add(cast(value).get(key));
        }
        return items;
    }

    /** Starts on the port given (0 or none: a free one) and serves until killed. */
    public static void main(String[] args) throws IOException {
        AlbumServer server = new AlbumServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("album server on " + server.baseUrl());
    }
}
