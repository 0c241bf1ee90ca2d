/*
 * Stand-in for the analytics SDK (com.qihoo.sdk.report.QHStatAgent): the members the app calls.
 * Nothing is reported anywhere; with logging enabled each call is written to the log.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

public class QHStatAgent {
    private static final String TAG = "QHStatAgent";
    private static boolean logging;

    public static void init(Context context) {
        log("init");
    }

    public static void setLoggingEnabled(boolean enabled) {
        logging = enabled;
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
        log("report policy " + policy);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String event) {
        log("event " + event);
    }

    public static void onEvent(Context context, String event, String label, int count) {
        log("event " + event + " " + label + " " + count);
    }

    public static void onError(Context context) {
        log("error reporting on");
    }

    public static void onError(Context context, String error) {
        log("error " + error);
    }

    private static void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
