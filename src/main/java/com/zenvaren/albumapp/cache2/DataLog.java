/*
 * Logging hooks with empty bodies, so every call does nothing.
 */
package com.zenvaren.albumapp.cache2;

public class DataLog {
    public DataLog() {
    }

    public static void logError(String msg, Object... args) {
    }

    public static void logDebug(String msg, Object... args) {
    }
}
