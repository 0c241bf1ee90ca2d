/*
 * Each method passes its tag, message and, where given, Throwable unchanged to the
 * android.util.Log call of the same level.
 */
package com.qihoo.pushsdk.util;

import android.util.Log;

/**
 * Log output of the push stack, one tag per class.
 */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    /**
     * Unlike debug, info and error, warn has no overload that takes a Throwable.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
