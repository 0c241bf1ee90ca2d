/*
 * Relays an emoji lookup result for one message text to the UI thread by posting an
 * EmojiResultTask. That task needs the activity, target view and original text kept here.
 */
package com.zenvaren.albumapp.activity.message;

import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;

import java.util.List;

class EmojiTextCallback implements IFetchEmojisByCodeListCallback {

    final AlbumMessageActivity activity;
    final TextView textView;
    final String text;
    
    EmojiTextCallback(AlbumMessageActivity activity, TextView textView, String text) {
        this.activity = activity;
        this.textView = textView;
        this.text = text;
    }
    
    @Override
    public void onSuccess(List<Emoji> list) {
        activity.runOnUiThread(new EmojiResultTask(this, list));
    }

    /**
     * Failures are dropped without touching the view.
     */
    @Override
    public void onError(Throwable e) {
    }
    
}
