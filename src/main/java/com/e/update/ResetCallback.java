/*
 * Cancel handler for the optional-update prompt: resets the update flow, stops the update service
 * and drops the manager's reference so the next prompt is rebuilt.
 */
package com.e.update;

import com.e.callback.CancelListener;
import com.qihoo.antivirus.update.UpdateCommand;

class ResetCallback implements CancelListener {
	final UpdateManager owner;

	ResetCallback(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onCancelled() {
		owner.state = UpdateManager.UpdateState.UNSURE;
		owner.checker.resetState();
		UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID", 0);
		owner.updateDialog = null;
	}
}
