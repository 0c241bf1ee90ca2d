/*
 * On cancel of its dialog, such as the checking spinner, this listener puts the update flow back
 * to UNSURE, resets the checker and stops the update service.
 */
package com.e.update;

import android.content.DialogInterface;

import com.qihoo.antivirus.update.UpdateCommand;

class DismissResetListenerAlt implements DialogInterface.OnCancelListener {
	final UpdateManager owner;

	DismissResetListenerAlt(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.state = UpdateManager.UpdateState.UNSURE;
		owner.checker.resetState();
		UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID", 0);
	}
}
