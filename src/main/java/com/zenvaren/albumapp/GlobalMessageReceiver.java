/*
 * Forwards every intent received on the manager's actions, whether local or app-wide, to the
 * manager's dispatchIntent, which passes it to the listeners.
 */
package com.zenvaren.albumapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GlobalMessageReceiver extends BroadcastReceiver {

    final GlobalMessageManager manager;

    GlobalMessageReceiver(GlobalMessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.dispatchIntent(intent);
    }
}
