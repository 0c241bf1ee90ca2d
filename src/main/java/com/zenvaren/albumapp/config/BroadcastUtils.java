/*
 * Registers, sends and unregisters single-action broadcasts, using either the Context's
 * system-wide broadcasts or the app-local LocalBroadcastManager according to the systemWide flag.
 * Results travel as the int extra "error" and the string extra "userdata", which getUserData reads
 * back.
 */
package com.zenvaren.albumapp.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUtils {

    /**
     * A receiver must be unregistered with the same systemWide value it was registered with, since
     * the two registries are separate.
     */
    public static void registerReceiver(
            Context context, String action, BroadcastReceiver receiver, boolean systemWide) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        if (systemWide) {
            context.registerReceiver(receiver, filter);
        } else {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
    }

    public static void sendBroadcastResult(Context context, String action, int error,
            String userData, boolean systemWide) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("error", error);
        intent.putExtra("userdata", userData);
        if (systemWide) {
            context.sendBroadcast(intent);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver,
            boolean systemWide) {
        if (systemWide) {
            context.unregisterReceiver(receiver);
        } else {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * Returns null when the intent has no extras or no userdata string.
     */
    public static String getUserData(Intent intent) {
        Bundle bundle = intent.getExtras();
        String str = null;
        if (bundle != null) {
            str = bundle.getString("userdata");
        }
        return str;
    }
}
