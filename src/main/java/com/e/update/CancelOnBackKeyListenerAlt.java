/*
 * On a back key press this listener resets the manager's update state and checker and stops the
 * update service, without consuming the key.
 */
package com.e.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.antivirus.update.UpdateCommand;

class CancelOnBackKeyListenerAlt implements DialogInterface.OnKeyListener {
	final UpdateManager owner;

	CancelOnBackKeyListenerAlt(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Only ACTION_DOWN triggers the reset, so the matching key release does not repeat it.
			owner.state = UpdateManager.UpdateState.UNSURE;
			owner.checker.resetState();
			UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID",
					0);
		}
		// False lets the dialog go on to process the back key in its usual way.
		return false;
	}
}
