package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/** A long-pressed face of a package page. */
public interface CustomItemListener {
    void onItemLongClick(Emoji emoji);
}
