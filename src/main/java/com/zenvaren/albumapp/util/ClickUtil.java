package com.zenvaren.albumapp.util;

/**
 * Guards against repeated taps: a click within 800 ms of the last accepted one counts as too fast,
 * and so does every click while a transition holds the lock.
 */
public class ClickUtil {

    private static long lastClickTime;
    private static boolean locked;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (locked || Math.abs(now - lastClickTime) < 800) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isRapidClick() {
        return isFastClick();
    }

    public static synchronized void lock() {
        locked = true;
    }

    public static synchronized void unlock() {
        locked = false;
    }
}
