package albumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's update server, which the update SDK stand-in
 * (com.qihoo.antivirus.update.UpdateCommand) asks. It serves the published version record and
 * the package file that the record describes:
 * GET /update/version gives {"version","size","patch_size","desc","force"} (404 until a version
 * is published), GET /update/file gives the package's bytes.
 * Register it on a running server with register(server), or start it alone with start(port).
 */
public class UpdateServer implements HttpHandler {
    public static final String PATH = "/update";

    private String version;
    private String description;
    private boolean force;
    private File file;

    /** Publishes a version: later records and downloads describe and serve this file. */
    public synchronized void publish(String version, String description, boolean force, File file) {
        this.version = version;
        this.description = description;
        this.force = force;
        this.file = file;
    }

    public void register(HttpServer server) {
        server.createContext(PATH, this);
    }

    /** Starts the routes alone on loopback; port 0 takes a free port. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        register(server);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if (file != null && path.equals(PATH + "/version")) {
                body = ("{\"version\":\"" + escape(version) + "\",\"size\":\"" + file.length()
                        + "\",\"patch_size\":\"0\",\"desc\":\"" + escape(description)
                        + "\",\"force\":\"" + (force ? "1" : "0") + "\"}").getBytes(StandardCharsets.UTF_8);
            } else if (file != null && path.equals(PATH + "/file")) {
                body = Files.readAllBytes(file.toPath());
                type = "application/vnd.android.package-archive";
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }
}
