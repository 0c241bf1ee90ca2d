/*
 * Measures time between logged steps: a positive startTime switches logging on, each logStep logs
 * the milliseconds since the previous step and restarts the clock, and stop switches it off.
 */
package com.zenvaren.albumapp;

import com.zenvaren.albumapp.common.tools.LogUtil;

public class AnimationDebug {

    private static final String TAG = "AnimationDebug";

    public static long startTime = 0;

    public static void logStep(String loadStep) {
        if (!isEnabled()) {
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        if (duration > 0) {
            LogUtil.debug(TAG, loadStep + ", the animation duration : " + duration);
        }
        startTime = System.currentTimeMillis();
    }

    public static boolean isEnabled() {
        return startTime > 0;
    }

    public static void stop() {
        LogUtil.debug(TAG, "stop animation debug monitor");
        startTime = 0;
    }
}
