/*
 * Looks up the system status_bar_height dimension by name and caches it in a static field across
 * calls.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;

/**
 * Tool to get status bar height even outside activity
 */
public class StatusBarUtil {

    private static int statusBarHeight = 0;

    public static int getStatusBarHeight(Context context) {
        // 0 means not yet known, so on a device without the resource the lookup is retried on
        // every call.
        if (statusBarHeight > 0)
            return statusBarHeight;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        statusBarHeight = (resourceId > 0 ?
                (context.getResources().getDimensionPixelSize(resourceId)) : 0);
        return statusBarHeight;
    }
}
