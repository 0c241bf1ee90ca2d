/*
 * Dialog key listener that swallows the back key, on both press and release, and lets every other
 * key through.
 */
package com.e.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlocker implements DialogInterface.OnKeyListener {
	final UpdateManager owner;

	BackKeyBlocker(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true marks the event handled, so the dialog's own back handling never
			// cancels it.
			return true;
		} else {
			return false;
		}
	}
}
