/*
 * Key listener that undoes an update check on the back key's press: state goes to UNSURE, the
 * checker is reset and the update service is told to stop.
 */
package com.e.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.antivirus.update.UpdateCommand;

class CancelOnBackKeyListenerSecond implements DialogInterface.OnKeyListener {
	final UpdateManager owner;

	CancelOnBackKeyListenerSecond(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Requiring ACTION_DOWN keeps the release event of the same press from resetting a
			// second time.
			owner.state = UpdateManager.UpdateState.UNSURE;
			owner.checker.resetState();
			UpdateCommand.stopUpdate(owner.context, "YOUR_PRODUCT_ID",
					0);
		}
		// The key is never consumed here, so the dialog still reacts to back.
		return false;
	}
}
