package com.zenvaren.albumapp.local.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * Opens region decoders over image files.
 */
public class BitmapRegionLoader {

    /**
     * Returns null when the file can't be read as an image. The job argument, which callers may
     * leave null, is not read.
     */
    public static BitmapRegionDecoder createRegionDecoder(Object job, String path, boolean shareable) {
        try {
            return BitmapRegionDecoder.newInstance(path, shareable);
        } catch (IOException e) {
            return null;
        }
    }
}
