/*
 * Install listener for the forced-update prompt. It first records in force_update_apk_info that
 * the forced update was installed, so checkForceUpdate stops showing the prompt, then opens the
 * system package installer for the stored APK path and kills the app's own process.
 */
package com.e.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.e.callback.ResultListener;
import com.zenvaren.albumapp.AlbumApplication;

import java.io.File;

class InstallApkCallback implements ResultListener {
	final UpdateManager owner;
	final String apkPath;

	InstallApkCallback(UpdateManager updateManager, String path) {
		owner = updateManager;
		apkPath = path;
	}

	@Override
	public void onFinished() {
		SharedPreferences sharedPreferences = AlbumApplication.getInstance().getSharedPreferences("force_update_apk_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("binstalled", true);
		// commit writes synchronously, so the flag is on disk before the process is killed below.
		editor.commit();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		owner.context.startActivity(intent);
		// 完全退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
