/*
 * Broadcast receiver that turns the update library's broadcasts into UpdateManager calls,
 * dispatching on the exact action string. Check-over and error actions both end in onNoUpdate. An
 * update notice opens a dialog or, when forced, starts the download, and progress broadcasts feed
 * updateProgress. Install and update-over notices lead to the download dialog or a direct install.
 * Nothing happens when the receiver was built with a null manager.
 */
package com.e.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.fragment.CacheUtils;

import java.io.File;

public class UpdateReceiver extends BroadcastReceiver {
	private UpdateManager manager;

	public UpdateReceiver(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (manager == null)
			return;
		// compareTo returning 0 means the action equals the literal exactly.
		if (intent.getAction().compareTo("com.qihoo.antivirus.update.action.UPDATE_CHECK_OVER_E") == 0) {
			manager.onNoUpdate();
		} else if (intent.getAction().compareTo("com.qihoo.antivirus.update.action.UPDATE_NOTICE_E") == 0) {
			String strVersion = intent
					.getStringExtra("app_version");
			String strApkForce = intent
					.getStringExtra("force");
			String strFileSize = intent
					.getStringExtra("app_size");
			String strDescription = intent
					.getStringExtra("app_desc");
			String strPatchSize = intent
					.getStringExtra("app_patch_size");
			// app_size must be present and numeric, while a missing patch size counts as 0. Both
			// sizes are formatted even when the patch size goes unused.
			double fileSize = Double.parseDouble(strFileSize);
			double patchSize = strPatchSize != null ? Double.parseDouble(strPatchSize) : 0;
			String strFormatedSize = CacheUtils.formatFileSize(fileSize);
			String strFormatedPatchSize = CacheUtils.formatFileSize(patchSize);
			// A force value of "1" skips the dialog and starts the download at once.
			if (strApkForce.equalsIgnoreCase("1")) {
				manager.startDownload();
			} else {
				// A patch size such as "2048" picks the dialog that also shows the patch size;
				// null or "0" picks the plain dialog.
				if (strPatchSize != null
						&& !strPatchSize.equalsIgnoreCase("0")) {
					// 有差分包
					manager.showUpdateDialogWithSize(strVersion,
							strFormatedSize, strDescription,
							strFormatedPatchSize);
				} else {
					// 没有差分包
					manager.showUpdateDialog(strVersion, strFormatedSize,
							strDescription);
				}
			}
		} else if (intent.getAction().compareTo("com.qihoo.antivirus.update.action.APP_PROGRESS_E") == 0) {
			// Missing extras default to 0, so the manager can receive a total of 0.
			long lCurrentFileSize = intent.getLongExtra(
					"current", 0);
			long lTotalFileSize = intent.getLongExtra(
					"total", 0);
			manager.updateProgress(lCurrentFileSize, lTotalFileSize);
		} else if (intent.getAction().compareTo("com.qihoo.antivirus.update.action.INSTALL_NOTICE_E") == 0) {
			String strDescription = intent
					.getStringExtra("app_desc");
			String strApkPath = intent
					.getStringExtra("app_path");
			String strVersion = intent
					.getStringExtra("app_version");
			String strApkForce = intent
					.getStringExtra("force");
			manager.showDownloadDialog(strVersion, strApkPath,
					strDescription, strApkForce);
		} else if (intent.getAction().compareTo(
				"com.qihoo.antivirus.update.action.UPDATE_OVER_E") == 0) {
			String strApkPath = intent
					.getStringExtra("app_path");
			String strDescription = intent
					.getStringExtra("app_desc");
			String strVersion = intent
					.getStringExtra("app_version");
			String strApkForce = intent
					.getStringExtra("force");
			// The size comes from the file found at app_path, not from an extra.
			String strFormatedApkSize = CacheUtils
					.formatFileSize(UpdateManager.getFileSize(new File(
							strApkPath)));
			// Forced updates store the APK details in force_update_apk_info with binstalled false
			// before showing the dialog; non-forced updates install right away.
			if (strApkForce.equalsIgnoreCase("1")) {
				SharedPreferences preferences = AlbumApplication
						.getInstance().getSharedPreferences(
								"force_update_apk_info", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("binstalled", false);
				editor.putString("strFormatedApkSize", strFormatedApkSize);
				editor.putString("strVersion", strVersion);
				editor.putString("strDescription", strDescription);
				editor.putString("strApkPath", strApkPath);
				editor.commit();
				manager.showDownloadDialog(strVersion, strApkPath,
						strDescription, strApkForce);
			} else {
				manager.installApk(strApkPath);
			}
		} else if (intent.getAction().compareTo("com.qihoo.antivirus.update.action.ERROR_E") == 0) {
			// An error is passed to the manager the same way as a check that found no update.
			manager.onNoUpdate();
		}
	}

}
