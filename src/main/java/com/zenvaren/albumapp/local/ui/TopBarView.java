package com.zenvaren.albumapp.local.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tool bar over the local photos: shown in selection mode, its buttons off while an album is
 * open; while locked, for a transition, showing and hiding wait.
 */
public class TopBarView {

    private final LinearLayout layout;
    private final Activity activity;
    private boolean locked;

    public TopBarView(LinearLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    public void setSelectMode(boolean selectMode, boolean albumShown) {
        if (layout == null) {
            return;
        }
        setVisible(selectMode);
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setEnabled(!albumShown);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setVisible(boolean visible) {
        if (layout != null && !locked) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
