package com.zenvaren.albumapp.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog that, on back press, calls the positive listener if the builder allows it, then dismisses.
 */
class BackAwareAlertDialog extends CommonAlertDialog {
	final Builder builder;

	BackAwareAlertDialog(Builder builder, Context context, int theme) {
		super(context, theme);
		this.builder = builder;
	}

	@Override
    public void onBackPressed() {
		// Back runs the positive listener only when cancelable and a listener exists, and always
		// dismisses, so setCancelable(false) does not keep the dialog open.
		if (builder.cancelable && null != builder.positiveListener) {
			builder.positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		}
		dismiss();
	}

}
