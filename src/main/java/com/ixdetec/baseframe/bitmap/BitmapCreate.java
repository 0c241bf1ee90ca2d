package com.ixdetec.baseframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCreate {

    /**
     * Decodes an image file scaled to width by height pixels; null when there is no path or the
     * file cannot be decoded.
     */
    public static Bitmap bitmapFromFile(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
