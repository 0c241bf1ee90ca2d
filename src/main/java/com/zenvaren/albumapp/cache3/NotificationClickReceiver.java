package com.zenvaren.albumapp.cache3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.common.tools.LogUtil;

/**
 * Target of the notification content intent. A message notification names its album ("id"),
 * which is opened; any other opens the app.
 */
public class NotificationClickReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.verbose("test", "onReceive");
		String albumId = intent.getStringExtra("id");
		Intent open;
		if (!TextUtils.isEmpty(albumId)) {
			open = new Intent().setClassName(context, "com.zenvaren.albumapp.activity.album.AlbumActivity");
			open.putExtra("id", albumId);
		} else {
			open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		if (open != null) {
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}
}
