/*
 * Key listener that, when the back key goes down, returns the shared update flow to UNSURE, resets
 * the checker and asks the update service to stop.
 */
package com.e.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.antivirus.update.UpdateCommand;

class CancelOnBackKeyListener implements DialogInterface.OnKeyListener {
	final UpdateManager owner;

	CancelOnBackKeyListener(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			owner.state = UpdateManager.UpdateState.UNSURE;
			owner.checker.resetState();
			// The final argument 0 is the same type value every reset path in this package passes.
			UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID",
					0);
		}
		// Returning false leaves the back key to the dialog, so its normal back handling still
		// runs after the reset.
		return false;
	}
}
