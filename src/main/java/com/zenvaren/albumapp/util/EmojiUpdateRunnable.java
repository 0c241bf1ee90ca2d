/*
 * Runs on the UI thread for EmojiFetchCallback. A null emoji list shows the flattened message as
 * plain text. Otherwise the message is parsed back into strings and Emoji objects and rendered by
 * setEmojiText.
 */
package com.zenvaren.albumapp.util;

import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;

import java.util.List;

class EmojiUpdateRunnable implements Runnable {
	final List emojis;
	final EmojiFetchCallback callback;

    EmojiUpdateRunnable(EmojiFetchCallback callback, List emojis) {
		this.callback = callback;
		this.emojis = emojis;
	}

	@Override
	public void run() {
		if (emojis == null) {
			callback.textView.setText(callback.message);
		} else {
			callback.emojiHelper.setEmojiText(callback.textView, BQMMMessageHelper
					.parseMixedMsg(callback.message, emojis));
		}
	}
}
