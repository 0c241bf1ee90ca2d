/*
 * Click handler for the dialog's negative button, attached by CommonAlertDialog.Builder.create.
 */
package com.zenvaren.albumapp.util;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements android.view.View.OnClickListener {

	final CommonAlertDialog.Builder builder;

	final CommonAlertDialog dialog;

	NegativeClickListener(CommonAlertDialog.Builder builder,
			CommonAlertDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	/**
	 * Reads the Builder's listener at click time and calls it with BUTTON_NEGATIVE before
	 * dismissing, so the dialog is still showing during the callback. It dismisses even when no
	 * listener is set.
	 */
	@Override
	public void onClick(View v) {
		// call the listener if supplied
		if (builder.negativeListener != null)
			builder.negativeListener.onClick(dialog,
					DialogInterface.BUTTON_NEGATIVE);
		// dismiss the Dialog
		dialog.dismiss();
	}

}
