/*
 * Reads bitmaps from the LRU cache that LoaderConfig holds, and keeps no entries of its own.
 * getScaled turns a path and size into the key form ImageDownloader stores entries under, and
 * getFromMemory does the lookup. getFromMemory returns null for an empty key, an uninitialized
 * cache or a miss.
 */
package com.d.a.imageloader2;

import android.graphics.Bitmap;

import com.app.imaging.cache.memory.lru.BitmapEntry;
import com.app.imaging.cache.memory.lru.BitmapLruCache;
import com.lantemex.library.file.FileUtils;

public class MemoryCache {

    private static MemoryCache instance = null;

    public static Bitmap getFromMemory(String key) {
        Bitmap result = null;
        if (!FileUtils.isEmpty(key)) {
            BitmapLruCache cache = LoaderConfig.getCache();
            if (cache != null) {
                BitmapEntry entry = cache.get(key);
                if (entry != null) {
                    result = entry.getBitmap();
                }
            }
        }
        return result;
    }

    public static Bitmap getScaled(String path, int width, int height) {
        Bitmap result = null;
        if (path != null && !FileUtils.isEmpty(path)) {
            // The same path at a different size builds a different key, so each size is cached
            // separately.
            String key = FileUtils.buildCacheKey(path, width, height);
            if (!FileUtils.isEmpty(key)) {
                result = getFromMemory(key);
            }
        }
        return result;
    }

    public static MemoryCache getInstance() {
        synchronized (MemoryCache.class) {
            if (instance == null) {
                instance = new MemoryCache();
            }
        }
        return instance;
    }
}
