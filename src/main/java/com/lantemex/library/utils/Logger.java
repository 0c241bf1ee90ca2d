/*
 * Writes image-library log lines to the Android log under ImageLoader.TAG at debug, info, warn or
 * error priority. Every call passes through printLog, which drops everything while enabled is
 * false. Debug lines are further gated by debugEnabled, which setDebugEnabled changes.
 */
package com.lantemex.library.utils;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Provides logging operations
 */
public final class Logger {

    private static volatile boolean debugEnabled = true;
    private static volatile boolean enabled = true;

    public static void debug(String message, Object... args) {
        if (debugEnabled) {
            printLog(Log.DEBUG, null, message, args);
        }
    }

    public static void info(String message, Object... args) {
        printLog(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        printLog(Log.WARN, null, message, args);
    }

    public static void error(String message, Object... args) {
        printLog(Log.ERROR, null, message, args);
    }

    public static void logThrowable(Throwable t) {
        printLog(Log.ERROR, t, null);
    }

    /** Set enable or disable <b>DEBUG</b> messages log */
    public static void setDebugEnabled(boolean enabled) {
        Logger.debugEnabled = enabled;
    }

    private static void printLog(int priority, Throwable throwable, String message, Object... args) {
        if (!enabled) return;

        // Formatting happens only when arguments are given, so a message containing % with no
        // arguments is logged as is.
        if (args.length > 0) message = String.format(message, args);

        if (throwable != null) {
            // With no message the throwable's own message is used, and the stack trace is appended
            // after a newline.
            if (message == null) message = throwable.getMessage();
            message = message + "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(priority, ImageLoader.TAG, message);
    }
}
