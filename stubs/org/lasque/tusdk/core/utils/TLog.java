/*
 * Stand-in for the TuSDK image editor's log (org.lasque.tusdk.core.utils.TLog): d(format, args)
 * writes to the Android log when debug logging is on.
 */
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {
    public static boolean enabled;

    public static void d(String format, Object... args) {
        if (enabled) {
            Log.d("TuSdk", String.format(format, args));
        }
    }
}
