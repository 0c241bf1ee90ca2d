package com.zenvaren.albumapp.util;

import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;

import java.util.List;

class EmojiTextTask implements Runnable {
    final EmojiFetchCallback2 owner;
    final List emojis;

    EmojiTextTask(EmojiFetchCallback2 callback, List list) {
        this.owner = callback;
        this.emojis = list;
    }

    /**
     * A null list falls back to plain text. Otherwise the codes in the text are mixed with the
     * fetched emojis into the mixed message that setRichText shows.
     */
    public void run() {
        if (emojis == null) {
            owner.textView.setText(owner.text);
        }
        else {
            List<Object> ret = BQMMMessageHelper.parseMixedMsg(owner.text, emojis);
            owner.owner.setRichText(owner.textView, ret);
        }
    }
}
