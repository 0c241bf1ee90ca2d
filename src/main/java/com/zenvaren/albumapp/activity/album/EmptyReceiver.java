/*
 * Broadcast receiver tied to a ReleaseWindow; it reads the action and checks the window's photo
 * list but makes no change in either case.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmptyReceiver extends BroadcastReceiver {
    final ReleaseWindow window;

    EmptyReceiver(ReleaseWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && window.photos != null) {
        }
    }
}
