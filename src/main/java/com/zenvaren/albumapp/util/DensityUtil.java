/*
 * Both conversions go through TypedValue.applyDimension with the context's current display metrics
 * and round to the nearest whole pixel, so sp sizes also follow the user's font scale.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp sizes to pixels for the device's display.
 */
public class DensityUtil {

    /**
     * At density 2.0, 1.3 dp is 2.6 px, which rounds to 3.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
