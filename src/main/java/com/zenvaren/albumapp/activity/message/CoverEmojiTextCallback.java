/*
 * Receives the emoji lookup result for one message text and posts a CoverEmojiResultTask to the UI
 * thread. The callback carries the activity, target view and original text that the task needs.
 */
package com.zenvaren.albumapp.activity.message;

import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;

import java.util.List;

class CoverEmojiTextCallback implements IFetchEmojisByCodeListCallback {

    final CoverMessageActivity activity;
    final TextView textView;
    final String text;
    
    CoverEmojiTextCallback(CoverMessageActivity activity, TextView textView, String text) {
        this.activity = activity;
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void onSuccess(List<Emoji> list) {
        activity.runOnUiThread(new CoverEmojiResultTask(this, list));
    }

    /**
     * Errors are dropped without touching the view.
     */
    @Override
    public void onError(Throwable e) {
    }
    
}
