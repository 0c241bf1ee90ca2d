/*
 * Runs on the UI thread after an emoji lookup and fills the text view. A null list sets the plain
 * text; otherwise the text merged with the fetched emojis is set through setMixedMessageText.
 */
package com.zenvaren.albumapp.activity.message;

import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;

import java.util.List;

class CoverEmojiResultTask implements Runnable {

    final CoverEmojiTextCallback callback;
    final List emojis;
    
    CoverEmojiResultTask(CoverEmojiTextCallback callback, List emojis) {
        this.callback = callback;
        this.emojis = emojis;
    }
    
    @Override
    public void run() {
        if (emojis == null) {
            callback.textView.setText(callback.text);
        }
        else {
            CoverMessageActivity.setMixedMessageText(callback.activity, callback.textView, BQMMMessageHelper.parseMixedMsg(callback.text, emojis));
        }
    }
    
}
