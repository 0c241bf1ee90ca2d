/*
 * Cancel listener for the forced-update dialog that resets the update flow, stops the update
 * service and then kills the app's own process.
 */
package com.e.update;

import android.content.DialogInterface;

import com.qihoo.antivirus.update.UpdateCommand;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {
	final UpdateManager owner;

	ExitOnCancelListener(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.state = UpdateManager.UpdateState.UNSURE;
		owner.checker.resetState();
		UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID", 0);
		// 完全退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
