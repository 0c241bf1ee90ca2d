/*
 * Registers push through the application singleton on every broadcast it receives, without
 * checking the intent's action.
 */
package com.zenvaren.albumapp.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.AlbumApplication;

public class BootBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AlbumApplication.getInstance().registerPush();
	}

}
