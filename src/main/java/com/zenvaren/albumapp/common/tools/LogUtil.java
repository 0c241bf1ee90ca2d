/*
 * Thin wrappers over android.util.Log that put "PhotoViewer" in front of the tag, so a tag of "Db"
 * is logged as "PhotoViewerDb".
 */
package com.zenvaren.albumapp.common.tools;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d("PhotoViewer" + tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        android.util.Log.w("PhotoViewer" + tag, msg, tr);
    }

    public static void warn(String tag, Throwable tr) {
        // Only the throwable's toString is logged, so no stack trace is written; tr must be
        // non-null.
        android.util.Log.w("PhotoViewer" + tag, tr.toString());
    }

    public static void info(String tag, String msg) {
        android.util.Log.i("PhotoViewer" + tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        android.util.Log.e("PhotoViewer", msg, tr);
    }

    public static void verbose(String tag, String msg) {
        android.util.Log.v("PhotoViewer" + tag, msg);
    }

    public static void warning(String tag, String msg) {
        android.util.Log.w("PhotoViewer" + tag, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e("PhotoViewer", msg);
    }

}
