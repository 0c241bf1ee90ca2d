/*
 * Asks the text view to redraw whenever an animated emoji span signals a change; postInvalidate
 * may be called from any thread.
 */
package com.zenvaren.albumapp.util;

import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.UpdateListener;

class EmojiInvalidateListener implements UpdateListener {
	final EmojiTextHelper helper;
	final TextView textView;

    EmojiInvalidateListener(EmojiTextHelper helper, TextView textView) {
		this.helper = helper;
		this.textView = textView;
	}

	@Override
	public void update() {
		textView.postInvalidate();
	}
}
