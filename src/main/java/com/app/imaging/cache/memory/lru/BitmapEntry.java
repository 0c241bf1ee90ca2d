package com.app.imaging.cache.memory.lru;

import android.graphics.Bitmap;

/**
 * One decoded bitmap in the memory cache, with the size it was requested at.
 */
public class BitmapEntry {
    private final String key;
    private final Bitmap bitmap;
    private int width;
    private int height;

    public BitmapEntry(String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
