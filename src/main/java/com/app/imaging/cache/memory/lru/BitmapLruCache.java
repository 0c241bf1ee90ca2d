package com.app.imaging.cache.memory.lru;

import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps, limited by the bytes they hold. The least recently used
 * entries are dropped first.
 */
public class BitmapLruCache {
    private final int maxSize;
    private final LruCache<String, BitmapEntry> entries;

    public BitmapLruCache(int maxSize) {
        this.maxSize = maxSize;
        entries = new LruCache<String, BitmapEntry>(maxSize) {
            @Override
            protected int sizeOf(String key, BitmapEntry entry) {
                return entry.getBitmap().getByteCount();
            }
        };
    }

    public BitmapEntry get(String key) {
        return key == null ? null : entries.get(key);
    }

    /**
     * Refuses an entry without a bitmap, or one larger than the whole cache.
     */
    public boolean put(String key, BitmapEntry entry) {
        if (key == null || entry == null || entry.getBitmap() == null
                || entry.getBitmap().getByteCount() > maxSize) {
            return false;
        }
        entries.put(key, entry);
        return true;
    }
}
