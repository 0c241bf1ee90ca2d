/*
 * Dialog key listener that consumes only the search key and returns false for every other key, so
 * the dialog handles those normally.
 */
package com.zenvaren.albumapp.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {

	/**
	 * Consumes the search key.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_SEARCH) ? true : false;
	}
}
