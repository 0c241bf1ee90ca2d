package com.ixdetec.baseframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCreate {

    /**
     * Decodes an image file scaled to width by height pixels; null when there is no path or the
     * file cannot be read or decoded.
     */
    public static Bitmap bitmapFromFile(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            InputStream in = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            return null;
        }
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
