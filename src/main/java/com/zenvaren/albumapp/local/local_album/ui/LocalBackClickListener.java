/*
 * Click listener that sends the image-select screen's back button to the activity's normal back
 * handling.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class LocalBackClickListener implements View.OnClickListener {
    final LocalImageSelectActivity activity;

    LocalBackClickListener(LocalImageSelectActivity selectActivity) {
        activity = selectActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
