package com.zenvaren.albumapp.cache3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.common.tools.LogUtil;

/**
 * Target of the notification content intent. A click only logs.
 */
public class NotificationClickReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.verbose("test", "onReceive");
	}
}
