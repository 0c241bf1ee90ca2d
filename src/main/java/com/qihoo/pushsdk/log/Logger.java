/*
 * Thin wrappers over android.util.Log. Both log overloads write at debug level, and logError
 * writes at error level.
 */
package com.qihoo.pushsdk.log;

import android.util.Log;

/**
 * Log output of the keepalive part.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
