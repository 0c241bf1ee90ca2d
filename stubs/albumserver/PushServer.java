/*
 * Stand-in for the push server and its dispatcher, on loopback. The dispatcher answers the push
 * stack's "/list/get" with this server's address; the push server speaks the stack's version-5
 * frames (version, opCode, property length, "key:value" lines, then for a push the block data
 * length and blocks of app id, type, length, payload): it answers heartbeats (0) with pongs (1), a
 * report (2, "u" = user@product) with a bind ack (3), an auth (5) with an unbind ack (7), and
 * push() sends a push (6) to each connection bound as the user. Ports are kept across a stop and
 * a start, so a client reconnects to the same address.
 */
package albumserver;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PushServer {
    /** The app id this server's pushes to the album app go under; the app reads it from "push.app.id". */
    public static final long APP_ID = 7;
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final Map<Socket, String> bound = new ConcurrentHashMap<Socket, String>();
    private final AtomicLong ackSeq = new AtomicLong();
    private ServerSocket serverSocket;
    private HttpServer dispatcher;
    private Thread acceptor;
    private int pushPort;
    private int dispatcherPort;

    public synchronized void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(loopback, pushPort));
        pushPort = serverSocket.getLocalPort();
        dispatcher = HttpServer.create(new InetSocketAddress(loopback, dispatcherPort), 0);
        dispatcherPort = dispatcher.getAddress().getPort();
        dispatcher.createContext("/list/get", exchange -> {
            byte[] body = (loopback.getHostAddress() + ":" + pushPort + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        dispatcher.start();
        final ServerSocket listening = serverSocket;
        acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = listening.accept();
                    Thread reader = new Thread(() -> serve(socket), "push-conn");
                    reader.setDaemon(true);
                    reader.start();
                }
            } catch (IOException closed) {
                // stop() closed the socket
            }
        }, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Closes the listening socket, every client connection and the dispatcher. */
    public synchronized void stop() {
        try {
            serverSocket.close();
            // the socket is released once the accepting thread has left accept()
            acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
        for (Socket socket : bound.keySet()) {
            close(socket);
        }
        dispatcher.stop(0);
    }

    /** The base URL the stack's dispatcher setting ("push.dispatcher") points at. */
    public String dispatcherUrl() {
        return "http://" + loopback.getHostAddress() + ":" + dispatcherPort;
    }

    /**
     * Sends the payload to the client of appId on each connection bound as the user; returns how
     * many connections it went out on.
     */
    public int push(String user, long appId, String payload) {
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        int sent = 0;
        for (Map.Entry<Socket, String> entry : bound.entrySet()) {
            if (entry.getValue().startsWith(user + "@")) {
                byte[] props = ("ack:" + ackSeq.incrementAndGet()).getBytes(StandardCharsets.UTF_8);
                try {
                    DataOutputStream out = new DataOutputStream(entry.getKey().getOutputStream());
                    synchronized (entry.getKey()) {
                        out.writeShort(5);
                        out.writeShort(6);
                        out.writeShort(props.length);
                        out.write(props);
                        out.writeInt(16 + data.length);
                        out.writeLong(appId);
                        out.writeInt(0);
                        out.writeInt(data.length);
                        out.write(data);
                        out.flush();
                    }
                    sent++;
                } catch (IOException e) {
                    close(entry.getKey());
                }
            }
        }
        return sent;
    }

    private void serve(Socket socket) {
        bound.put(socket, "");
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                in.readShort();
                short op = in.readShort();
                if (op == 0) {
                    reply(socket, 1, null);
                    continue;
                }
                byte[] props = new byte[in.readShort()];
                in.readFully(props);
                String user = "";
                for (String line : new String(props, StandardCharsets.UTF_8).split("\n")) {
                    if (line.startsWith("u:")) {
                        user = line.substring(2);
                    }
                }
                String product = user.substring(user.indexOf('@') + 1);
                if (op == 2) {
                    bound.put(socket, user);
                    reply(socket, 3, "id:" + product + "\nr:0");
                } else if (op == 5) {
                    bound.put(socket, "");
                    reply(socket, 7, "id:" + product + "\nr:0");
                }
            }
        } catch (IOException e) {
            close(socket);
        }
    }

    private void reply(Socket socket, int op, String props) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        synchronized (socket) {
            out.writeShort(5);
            out.writeShort(op);
            if (props != null) {
                byte[] bytes = props.getBytes(StandardCharsets.UTF_8);
                out.writeShort(bytes.length);
                out.write(bytes);
            }
            out.flush();
        }
    }

    private void close(Socket socket) {
        bound.remove(socket);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
