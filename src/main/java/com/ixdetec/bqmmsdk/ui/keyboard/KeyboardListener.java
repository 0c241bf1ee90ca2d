package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/** A tapped emoji of a package page. */
public interface KeyboardListener {
    void onEmojiClick(Emoji emoji);
}
