/*
 * Cancel handler for the download-finished prompt: it resets the update flow, stops the update
 * service and drops the manager's reference to that prompt.
 */
package com.e.update;

import com.e.callback.CancelListener;
import com.qihoo.antivirus.update.UpdateCommand;

class DownloadRetryCallback implements CancelListener {
	final UpdateManager owner;
	final String forceFlag;

	DownloadRetryCallback(UpdateManager updateManager, String forceUpdate) {
		owner = updateManager;
		forceFlag = forceUpdate;
	}

	@Override
	public void onCancelled() {
		owner.state = UpdateManager.UpdateState.UNSURE;
		owner.checker.resetState();
		UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID",
				0);
		// Nulling the reference makes the next showDownloadDialog build a new dialog.
		owner.downloadDialog = null;
		// Only a forceUpdate of "1" ends the process; any other value, including null, just
		// returns.
		if ("1".equalsIgnoreCase(forceFlag)) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
