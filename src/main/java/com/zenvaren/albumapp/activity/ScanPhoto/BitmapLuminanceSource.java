/*
 * Converts an Android bitmap into the one-byte-per-pixel greyscale array that ZXing's decoders
 * read. The constructor does all the work once. getMatrix and getRow then only serve data from
 * that array, so the bitmap is not read again after construction.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Luminance source built from an Android bitmap.
 */
public final class BitmapLuminanceSource extends LuminanceSource {

    /**
     * Row-major luminance of width*height bytes; index y*width+x holds pixel (x, y). getMatrix
     * returns this array itself rather than a copy.
     */
    private final byte[] luminances;


    public BitmapLuminanceSource(final Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Convert the entire image to a greyscale array up front.
        int[] pixels = new int[width * height];
        // Pixels come back as packed ARGB ints; the shifts below read only the red, green and blue
        // bytes, so alpha is ignored.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Grey pixels copy one channel directly; others use (r + 2g + b) / 4. For example,
                // r=200, g=100, b=40 gives 440 >> 2 = 110. Values above 127 are stored as negative
                // signed bytes and read back correctly only when masked with 0xff.
                if (r == g && g == b) {
                    // Image is already greyscale, so pick any channel.
                    luminances[offset + x] = (byte) r;
                } else {
                    // Calculate luminance cheaply, favoring green.
                    luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }

    @Override
    public byte[] getRow(final int y, final byte[] row) {
        // Only rows 0 to height-1 are accepted.
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        byte[] row2 = row;
        // The caller's buffer is reused when it holds at least width bytes; otherwise a new one is
        // allocated, so callers must use the returned array.
        if (row == null || row.length < width) {
            row2 = new byte[width];
        }
        System.arraycopy(luminances, y * width, row2, 0, width);
        return row2;
    }
}
