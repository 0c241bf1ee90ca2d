package com.imaging.common.utils;

/**
 * Sample sizes for decoding a bitmap at a reduced scale.
 */
public class BitmapUtils {

    /**
     * The smallest power of two whose inverse is no larger than scale, so the decoded image fits
     * the scaled size: 2048 / 8000 = 0.256 gives 4. A scale of 1 or more gives 1.
     */
    public static int computeSampleSize(float scale) {
        int sampleSize = 1;
        while (sampleSize * scale < 1) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
