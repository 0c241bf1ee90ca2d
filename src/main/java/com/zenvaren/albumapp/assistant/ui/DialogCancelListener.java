/*
 * Dialog cancel listener that takes no action when a dialog is cancelled.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
