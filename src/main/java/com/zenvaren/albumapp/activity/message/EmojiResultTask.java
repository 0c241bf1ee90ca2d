/*
 * Runs on the UI thread after an emoji lookup for an AlbumMessageActivity message. A null list
 * leaves the raw text; otherwise setMixedText renders the text merged with the emojis.
 */
package com.zenvaren.albumapp.activity.message;

import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;

import java.util.List;

class EmojiResultTask implements Runnable {

    final EmojiTextCallback callback;
    final List emojis;
    
    EmojiResultTask(EmojiTextCallback callback, List emojis) {
        this.callback = callback;
        this.emojis = emojis;
    }
    
    @Override
    public void run() {
        if (emojis == null) {
            callback.textView.setText(callback.text);
        }
        else {
            AlbumMessageActivity.setMixedText(callback.activity, callback.textView, BQMMMessageHelper.parseMixedMsg(callback.text, emojis));
        }
    }
    
}
