/*
 * Stand-in for the album server's help and feedback page, which the app's help screen
 * (HelpAndSupportActivity) shows in its WebView at the base URL's /feedback. GET serves the page:
 * a form of the feedback's text and a contact; POST keeps what was sent, in order, and thanks.
 */
package albumserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackRoutes {

    /** One feedback as sent: its text and the contact given with it. */
    public static class Feedback {
        public final String content;
        public final String contact;

        Feedback(String content, String contact) {
            this.content = content;
            this.contact = contact;
        }
    }

    private final List<Feedback> received = new ArrayList<>();

    void install(AlbumServer server) {
        server.http().createContext("/feedback", this::handle);
    }

    /** The feedback received so far, oldest first. */
    public synchronized List<Feedback> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, Object> form = AlbumServer.parseForm(exchange);
            String content = AlbumServer.field(form, "content").trim();
            if (content.isEmpty()) {
                page = form("Please write your feedback.");
            } else {
                synchronized (this) {
                    received.add(new Feedback(content, AlbumServer.field(form, "contact").trim()));
                }
                page = "<p>Thank you for your feedback.</p>";
            }
        } else {
            page = form("");
        }
        AlbumServer.send(exchange, 200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><body><h3>Help and feedback</h3>" + page + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static String form(String message) {
        return "<p>" + message + "</p><form method=\"post\" action=\"feedback\">"
                + "<textarea name=\"content\"></textarea><input name=\"contact\">"
                + "<button type=\"submit\">Send</button></form>";
    }
}
