/*
 * Receives the emojis fetched for a text's codes and applies them to the text view on the UI
 * thread through EmojiTextTask. owner.context must be an Activity for the cast. Errors leave the
 * view unchanged.
 */
package com.zenvaren.albumapp.util;

import android.app.Activity;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;

import java.util.List;

class EmojiFetchCallback2 implements IFetchEmojisByCodeListCallback {
    final CommentDialog owner;
    final TextView textView;
    final String text;

    EmojiFetchCallback2(CommentDialog owner, TextView view, String msg) {
        this.owner = owner;
        this.textView = view;
        this.text = msg;
    }

    public void onError(Throwable throwable) {
    }

    public void onSuccess( List<Emoji> emojis) {
        ((Activity) owner.context).runOnUiThread(new EmojiTextTask(this, emojis));
    }
}
