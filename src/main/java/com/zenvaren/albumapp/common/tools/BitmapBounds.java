/*
 * Reads an image's pixel size without decoding its pixels and writes it into a Rect anchored at
 * the origin. The path overload opens the file, delegates to the descriptor overload and turns any
 * exception into false.
 */
package com.zenvaren.albumapp.common.tools;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;
import java.io.FileInputStream;

public class BitmapBounds {
    public static long counter = 0;

    public static boolean decodeBounds(FileDescriptor fd, Rect bounds){
        if (fd == null || bounds == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the image header is parsed and no bitmap is returned;
        // the size arrives in outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = options.outWidth;
        bounds.bottom = options.outHeight;
        return true;
    }

    public static boolean decodeBounds(String path, Rect bounds){
        boolean result = false;
        // A missing file, or any other exception while opening or decoding, yields false.
        try {
            FileInputStream fis = new FileInputStream(path);
            result = decodeBounds(fis.getFD(), bounds);
            fis.close();
        } catch (Exception e) {
            result = false;
        }

        return result;
    }
}
