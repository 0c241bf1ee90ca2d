package com.zenvaren.albumapp.local.ui;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The action bar under the local photos: its actions are on only for a selection, and dimmed
 * while off.
 */
public class BottomBarView {

    private final LinearLayout layout;

    public BottomBarView(LinearLayout layout) {
        this.layout = layout;
    }

    public void setActionEnabled(boolean enabled) {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View action = layout.getChildAt(i);
            action.setEnabled(enabled);
            action.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public void setVisible(boolean visible) {
        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
