/*
 * Result listener for the traffic-warning prompt that starts the package download with the flag
 * set to true, unlike DownloadCallback's false.
 */
package com.e.update;

import com.e.callback.ResultListener;
import com.qihoo.antivirus.update.UpdateCommand;

/**
 * 二次确认下载
 */
class DownloadConfirmListener implements ResultListener {
	final UpdateManager owner;

	DownloadConfirmListener(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onFinished() {
		UpdateCommand.startDownLoadApk(owner.context, true);
	}
}
