/*
 * Result listener that asks the update service to start downloading the new package, passing false
 * where DownloadConfirmListener passes true.
 */
package com.e.update;

import com.e.callback.ResultListener;
import com.qihoo.antivirus.update.UpdateCommand;

class DownloadCallback implements ResultListener {
	final UpdateManager owner;

	DownloadCallback(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onFinished() {
		UpdateCommand.startDownLoadApk(owner.context, false);
	}
}
