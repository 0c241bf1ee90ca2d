/*
 * Sends debug messages to the Android log under the tag BQMM.
 */
package com.ixdetec.baseframe.utils;

import android.util.Log;

public class KJLoger {

    public static void debug(String msg) {
        Log.d("BQMM", msg);
    }
}
