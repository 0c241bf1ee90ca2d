package com.zenvaren.albumapp.local.ui;

import android.os.SystemClock;

/**
 * The time of the frame being drawn, so every animation of one frame sees the same instant.
 * GLRootView sets it before each frame.
 */
public class AnimationClock {

    private static volatile long now = SystemClock.uptimeMillis();

    public static void update() {
        now = SystemClock.uptimeMillis();
    }

    public static long get() {
        return now;
    }
}
