package com.zenvaren.albumapp.local.util;

import android.content.Context;

import java.util.Arrays;

/**
 * Sizes and matrices for the GL-style panes: density-independent lengths in pixels, and the
 * view-point matrix that gives depth to what is drawn off the screen's plane.
 */
public class GLUtils {

    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPixel(float dp) {
        return Math.round(dp * density);
    }

    /**
     * A column-major 4x4 perspective seen from distance away, centred on (x, y): the screen's
     * plane z = 0 stays as it is, nearer or farther points move toward or away from the centre.
     * A distance of 0 gives the identity.
     */
    public static void setViewPointMatrix(float[] matrix, float x, float y, float distance) {
        Arrays.fill(matrix, 0, 16, 0);
        matrix[0] = matrix[5] = matrix[10] = matrix[15] = 1;
        if (distance != 0) {
            float d = Math.abs(distance);
            matrix[8] = x / d;
            matrix[9] = y / d;
            matrix[11] = 1 / d;
        }
    }
}
