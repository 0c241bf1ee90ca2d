/*
 * When its dialog is cancelled, this listener returns the update flow to idle, clears the
 * checker's state and stops the update service for the product.
 */
package com.e.update;

import android.content.DialogInterface;

import com.qihoo.antivirus.update.UpdateCommand;

class CancelOnDismissListenerAlt implements DialogInterface.OnCancelListener {
	final UpdateManager owner;

	CancelOnDismissListenerAlt(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.state = UpdateManager.UpdateState.UNSURE;
		owner.checker.resetState();
		UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID", 0);
	}
}
