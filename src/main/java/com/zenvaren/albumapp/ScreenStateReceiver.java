/*
 * Tracks screen state for the application: screen off clears isAppRunning, unlocking sets it again
 * and calls registerPush, and screen on is only logged.
 */
package com.zenvaren.albumapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.common.tools.LogUtil;

class ScreenStateReceiver extends BroadcastReceiver {

    final AlbumApplication application;

    ScreenStateReceiver(AlbumApplication application) {
        this.application = application;
    }

    @Override   public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(Intent.ACTION_SCREEN_ON.equals(action)){
            LogUtil.verbose("ACTION_SCREEN_ON", Boolean.toString(true));
        }else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Screen on alone never sets the flag back; only the user-present event does.
            application.isAppRunning = false;
        }else if(Intent.ACTION_USER_PRESENT.equals(action)){
            application.isAppRunning = true;
            application.registerPush();
        }
    }
}
