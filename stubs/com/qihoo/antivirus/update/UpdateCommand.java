/*
 * Stand-in for the antivirus update SDK (com.qihoo.antivirus.update): the members the app calls,
 * doing their work against the update server stand-in (albumserver.UpdateServer) over HTTP.
 * The server's address is the setting "album.update.url" (a system property, for example
 * http://127.0.0.1:8080/update); the start and the tests point it at loopback.
 * Results reach the app as the broadcasts its UpdateReceiver listens for.
 */
package com.qihoo.antivirus.update;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UpdateCommand {
    public static final String URL_SETTING = "album.update.url";
    private static final String ACTION = "com.qihoo.antivirus.update.action.";

    /** The record of the newer version that the last check found. */
    private static volatile JSONObject found;
    private static volatile boolean stopped;

    /** Asks the server for its version record and announces it when it is newer than version. */
    public static void startUpdate(Context context, int mode, String version, HashMap params) {
        stopped = false;
        Intent result;
        try {
            JSONObject record = new JSONObject(new String(get("/version"), "UTF-8"));
            if (compareVersions(record.getString("version"), version) > 0) {
                found = record;
                result = new Intent(ACTION + "UPDATE_NOTICE_E")
                        .putExtra("app_version", record.getString("version"))
                        .putExtra("force", record.getString("force"))
                        .putExtra("app_size", record.getString("size"))
                        .putExtra("app_desc", record.getString("desc"))
                        .putExtra("app_patch_size", record.getString("patch_size"));
            } else {
                result = new Intent(ACTION + "UPDATE_CHECK_OVER_E");
            }
        } catch (Exception e) {
            result = new Intent(ACTION + "ERROR_E");
        }
        if (!stopped) {
            send(context, result);
        }
    }

    /** Downloads the package of the version found last, with progress, on its own thread. */
    public static void startDownLoadApk(final Context context, boolean saveTraffic) {
        final JSONObject record = found;
        if (record == null) {
            return;
        }
        stopped = false;
        new Thread() {
            @Override
            public void run() {
                File apk = new File(new File(context.getFilesDir(), "update"),
                        "update_" + record.optString("version") + ".apk");
                try {
                    download(context, apk);
                } catch (IOException e) {
                    apk.delete();
                    send(context, new Intent(ACTION + "ERROR_E"));
                    return;
                }
                if (stopped) {
                    apk.delete();
                    return;
                }
                send(context, new Intent(ACTION + "UPDATE_OVER_E")
                        .putExtra("app_path", apk.getPath())
                        .putExtra("app_desc", record.optString("desc"))
                        .putExtra("app_version", record.optString("version"))
                        .putExtra("force", record.optString("force")));
            }
        }.start();
    }

    /** Stops a running check or download: its result is dropped. */
    public static void stopUpdate(Context context, String product, int type) {
        stopped = true;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = part(x, i) - part(y, i);
            if (d != 0) {
                return d > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void download(Context context, File apk) throws IOException {
        HttpURLConnection connection = open("/file");
        long total = connection.getContentLengthLong();
        apk.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[64 * 1024];
            long current = 0;
            for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                current += n;
                send(context, new Intent(ACTION + "APP_PROGRESS_E")
                        .putExtra("current", current).putExtra("total", total));
            }
        }
    }

    private static byte[] get(String path) throws IOException {
        HttpURLConnection connection = open(path);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static HttpURLConnection open(String path) throws IOException {
        String base = System.getProperty(URL_SETTING);
        if (base == null) {
            throw new IOException("no update server set in " + URL_SETTING);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("update server answered " + connection.getResponseCode());
        }
        return connection;
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
