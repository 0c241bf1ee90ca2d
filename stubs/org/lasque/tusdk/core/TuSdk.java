/*
 * Stand-in for the TuSDK image editor (org.lasque.tusdk.core.TuSdk): set-up. There is no
 * licence to check here; debug logging switches TLog on.
 */
package org.lasque.tusdk.core;

import android.content.Context;

import org.lasque.tusdk.core.utils.TLog;

public class TuSdk {
    public static void init(Context context, String appKey) {
        TLog.d("TuSdk init for %s", context.getPackageName());
    }

    public static void enableDebugLog(boolean enabled) {
        TLog.enabled = enabled;
    }
}
