/*
 * Maps a URL and a target size to a file under a cache directory, and decodes bitmaps from such
 * files. setCacheRoot must run first: until it sets the shared static cacheDir, buildCachePath and
 * loadCached return null. The instance and static methods share that one static field.
 */
package com.d.a.imageloader2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantemex.library.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DiskCache {
    private static DiskCache instance = null;
    private static String cacheDir;

    public static DiskCache getInstance() {
        synchronized (DiskCache.class) {
            if (instance == null) {
                instance = new DiskCache();
            }
        }
        return instance;
    }

    public boolean setCacheRoot(String root) {
        boolean result = false;
        if (FileUtils.isEmpty(root)) {
            result = false;
        } else {
            // A root of /data/x gives /data/x/.cache. The result reports whether
            // FileUtils.ensureDirectory could provide the directory, but cacheDir is set either
            // way.
            cacheDir = root + "/" + ".cache";
            result = FileUtils.ensureDirectory(cacheDir);
        }
        return result;
    }

    public static String buildCachePath(String url, int width, int height) {
        String path;
        if (!FileUtils.isEmpty(url) && cacheDir != null) {
            String base = String.format("%s_%d_%d", url, width, height);
            String md5 = FileUtils.md5HexOfString(base);
            StringBuilder builder = new StringBuilder();
            builder.append(cacheDir);
            builder.append("/");
            builder.append(md5);
            builder.append(".0");

            path = builder.toString();
        } else {
            path = null;
        }
        return path;
    }

    public static Bitmap decodeFile(File file) {
        Bitmap bitmap = null;

        // Returns null for a missing file, a stream that can't be opened, or data BitmapFactory
        // can't decode. The finally block closes the stream even if decoding throws.
        if (file != null && file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                Bitmap decoded;
                try {
                    decoded = BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
                bitmap = decoded;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Treats url as a local file path, not as a network address.
     */
    public static Bitmap loadFile(String url) {
        return !FileUtils.isEmpty(url) ? decodeFile(new File(url)) : null;
    }

    public static Bitmap loadCached(String url, int width, int height) {
        Bitmap bitmap = null;
        if (!FileUtils.isEmpty(url)) {
            String path = buildCachePath(url, width, height);
            if (!FileUtils.isEmpty(path)) {
                bitmap = loadFile(path);
            }
        }
        return bitmap;
    }
}
