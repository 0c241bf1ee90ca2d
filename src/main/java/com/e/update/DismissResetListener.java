/*
 * Cancel listener that resets the manager's update state to UNSURE, clears the checker and stops
 * the update service whenever its dialog is cancelled.
 */
package com.e.update;

import android.content.DialogInterface;

import com.qihoo.antivirus.update.UpdateCommand;

class DismissResetListener implements DialogInterface.OnCancelListener {
	final UpdateManager owner;

	DismissResetListener(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.state = UpdateManager.UpdateState.UNSURE;
		owner.checker.resetState();
		UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID", 0);
	}
}
