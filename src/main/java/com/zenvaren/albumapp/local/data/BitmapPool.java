package com.zenvaren.albumapp.local.data;

import android.graphics.Bitmap;

/**
 * Where the local screens hand back the bitmaps that they no longer draw.
 */
public class BitmapPool {

    private static final BitmapPool instance = new BitmapPool();

    public static BitmapPool getInstance() {
        return instance;
    }

    public void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
