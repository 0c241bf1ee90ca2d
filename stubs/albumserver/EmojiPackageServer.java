/*
 * Stand-in for the emoji SDK's package server (com.ixdetec.bqmmsdk): the routes under /bqmm/ that
 * the SDK calls, for a com.sun.net.httpserver.HttpServer on loopback:
 *     server.createContext("/bqmm/", new EmojiPackageServer());
 * and the app pointed at it by the setting bqmm.server.url ("http://127.0.0.1:PORT").
 *   GET /bqmm/packages                the package list, as JSON
 *   GET /bqmm/packages/GUID.zip       a package: package.json, chat_icon.png, and for each emoji
 *                                     EMOJI_thumb.png and EMOJI.png
 *   GET /bqmm/images/GUID/NAME.png    one image of a package (cover, emoji image or thumb)
 * Its packages are kept in memory; every image is a small solid PNG, one colour per emoji.
 */
package albumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class EmojiPackageServer implements HttpHandler {

    private static class EmojiPackage {
        final String guid;
        final String name;
        final boolean isEmoji;
        /** emoji guid to [code, text] */
        final Map<String, String[]> emojis = new LinkedHashMap<>();

        EmojiPackage(String guid, String name, boolean isEmoji) {
            this.guid = guid;
            this.name = name;
            this.isEmoji = isEmoji;
        }
    }

    private final Map<String, EmojiPackage> packages = new LinkedHashMap<>();

    public EmojiPackageServer() {
        addPackage("p_default", "默认表情", true, "smile", "微笑", "cry", "流泪", "laugh", "大笑", "angry", "生气");
        addPackage("p_cat", "小猫", false, "cat_hi", "你好", "cat_bye", "再见");
    }

    private void addPackage(String guid, String name, boolean isEmoji, String... codesAndTexts) {
        EmojiPackage p = new EmojiPackage(guid, name, isEmoji);
        for (int i = 0; i < codesAndTexts.length; i += 2) {
            p.emojis.put(guid + "_" + codesAndTexts[i], new String[]{codesAndTexts[i], codesAndTexts[i + 1]});
        }
        packages.put(guid, p);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("/bqmm/packages")) {
            StringBuilder json = new StringBuilder("{\"packages\":[");
            for (EmojiPackage p : packages.values()) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(toJson(p, base));
            }
            body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.startsWith("/bqmm/packages/") && path.endsWith(".zip")) {
            EmojiPackage p = packages.get(path.substring("/bqmm/packages/".length(), path.length() - 4));
            if (p != null) {
                body = zip(p, base);
                type = "application/zip";
            }
        } else if (path.startsWith("/bqmm/images/") && path.endsWith(".png")) {
            String[] parts = path.substring("/bqmm/images/".length(), path.length() - 4).split("/");
            EmojiPackage p = parts.length == 2 ? packages.get(parts[0]) : null;
            String emoji = parts.length == 2 ? parts[1].replace("_thumb", "") : null;
            if (p != null && (emoji.equals("cover") || p.emojis.containsKey(emoji))) {
                body = png(emoji, parts[1].endsWith("_thumb") ? 24 : 48);
                type = "image/png";
            }
        }
        if (body == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String toJson(EmojiPackage p, String base) {
        String images = base + "/bqmm/images/" + p.guid + "/";
        StringBuilder json = new StringBuilder("{\"guid\":").append(quote(p.guid))
                .append(",\"name\":").append(quote(p.name))
                .append(",\"cover\":").append(quote(images + "cover.png"))
                .append(",\"is_emoji\":").append(p.isEmoji)
                .append(",\"emoticons\":[");
        String sep = "";
        for (Map.Entry<String, String[]> e : p.emojis.entrySet()) {
            json.append(sep).append("{\"guid\":").append(quote(e.getKey()))
                    .append(",\"code\":").append(quote(e.getValue()[0]))
                    .append(",\"text\":").append(quote(e.getValue()[1]))
                    .append(",\"main_image\":").append(quote(images + e.getKey() + ".png"))
                    .append(",\"thumb\":").append(quote(images + e.getKey() + "_thumb.png")).append('}');
            sep = ",";
        }
        return json.append("]}").toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static byte[] zip(EmojiPackage p, String base) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "package.json", toJson(p, base).getBytes(StandardCharsets.UTF_8));
            put(zip, "chat_icon.png", png(p.guid, 24));
            for (String emoji : p.emojis.keySet()) {
                put(zip, emoji + "_thumb.png", png(emoji, 24));
                put(zip, emoji + ".png", png(emoji, 48));
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A size by size PNG of one colour, taken from the name. */
    static byte[] png(String name, int size) throws IOException {
        int rgb = name.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(rgb >> 16);
                    deflate.write(rgb >> 8);
                    deflate.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
