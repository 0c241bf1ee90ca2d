/*
 * Cancel handler for the forced-update prompt: resets the update flow, stops the update service,
 * drops the dialog reference and then kills the app's process, so declining a forced update closes
 * the app.
 */
package com.e.update;

import com.e.callback.CancelListener;
import com.qihoo.antivirus.update.UpdateCommand;

class RestartCallback implements CancelListener {
	final UpdateManager owner;

	RestartCallback(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onCancelled() {
		owner.state = UpdateManager.UpdateState.UNSURE;
		owner.checker.resetState();
		UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID", 0);
		owner.forceUpdateDialog = null;
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
