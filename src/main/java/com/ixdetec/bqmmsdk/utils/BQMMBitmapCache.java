/*
 * Holds one process-wide pair of LRU caches, reached through getInstance. Bitmaps are keyed by
 * string and bounded by their total byte size. Drawables are bounded by entry count.
 */
package com.ixdetec.bqmmsdk.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

/** Shared memory cache of decoded emoji frames (by key) and animated drawables (by file path). */
public class BQMMBitmapCache {

    private static final BQMMBitmapCache instance = new BQMMBitmapCache();

    /**
     * The capacity is 8 * 1024 * 1024 = 8,388,608 bytes, because sizeOf reports each bitmap's byte
     * count rather than 1 per entry.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * With no sizeOf override, each drawable counts as 1, so at most 32 are kept.
     */
    private final LruCache<String, Drawable> drawables = new LruCache<String, Drawable>(32);

    public static BQMMBitmapCache getInstance() {
        return instance;
    }

    public Bitmap get(String key) {
        return bitmaps.get(key);
    }

    /**
     * Null bitmaps are skipped, because LruCache rejects null values.
     */
    public void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }

    public Drawable getDrawable(String key) {
        return drawables.get(key);
    }

    public void putDrawable(String key, Drawable drawable) {
        drawables.put(key, drawable);
    }
}
