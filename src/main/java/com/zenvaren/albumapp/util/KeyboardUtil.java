/*
 * Shows or hides the soft keyboard for one EditText through InputMethodManager; a null EditText
 * does nothing.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenvaren.albumapp.AlbumApplication;

public class KeyboardUtil {

	public static void setKeyboardVisible(final boolean visible,
			final EditText editText) {
		if (editText != null) {
			final Context context = editText == null ? AlbumApplication
					.getInstance().getApplicationContext() : editText.getContext();
			if (visible) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is shown only while the field has focus; an unfocused field gets no
				// call at all.
				if (editText != null && editText.isFocused()) {
					imm.showSoftInput(editText, 0);
					editText.invalidate();
				}
			} else {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hiding uses the field's window token, so it does not depend on focus, only on
				// the field being attached to a window.
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		}
	}



}
