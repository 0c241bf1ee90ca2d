package com.app.common.util;

/**
 * Checks and waits shared by the data windows and list sources.
 */
public class Utils {

    /**
     * Throws an AssertionError when the condition does not hold.
     */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    /**
     * Throws an AssertionError with the message formatted from args.
     */
    public static void fail(String message, Object... args) {
        throw new AssertionError(args.length == 0 ? message : String.format(message, args));
    }

    /**
     * The text of info for a debug log; null gives "null".
     */
    public static String maskDebugInfo(Object info) {
        return String.valueOf(info);
    }

    /**
     * Waits on the monitor of object, which the caller holds, until notified. An interrupt ends
     * the wait early and is kept on the thread.
     */
    public static void waitWithoutInterrupt(Object object) {
        try {
            object.wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
