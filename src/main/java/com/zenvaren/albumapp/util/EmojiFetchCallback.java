/*
 * Receives the result of an emoji lookup and hands it to the UI thread through
 * EmojiUpdateRunnable, which fills textView from message. The helper's context is cast to
 * Activity, so it must be one. On error nothing is posted, and the view keeps its current text.
 */
package com.zenvaren.albumapp.util;

import android.app.Activity;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;

import java.util.List;

class EmojiFetchCallback implements IFetchEmojisByCodeListCallback {
	final EmojiTextHelper emojiHelper;
	final TextView textView;
	final String message;

    EmojiFetchCallback(EmojiTextHelper emojiHelper, TextView textView, String message) {
		this.emojiHelper = emojiHelper;
		this.textView = textView;
		this.message = message;
	}

	@Override
	public void onSuccess(List<Emoji> emojis) {

		((Activity) emojiHelper.context).runOnUiThread(new EmojiUpdateRunnable(this, emojis));
	}






	@Override
	public void onError(Throwable errorMsg) {
	}
}
