package com.zenvaren.albumapp.local;

import android.app.Activity;
import android.view.View;

/**
 * The folder title panel over the local photos; the grids below are placed under it.
 */
public class FolderPanel {

    private final Activity activity;
    private View anchor;

    public FolderPanel(Activity activity) {
        this.activity = activity;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public View getLayout() {
        return anchor;
    }
}
