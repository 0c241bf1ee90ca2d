package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;

/** Puts the icon of a page into its tab. */
public interface TabIconProvider {
    void setTabIcon(int position, View tab);
}
