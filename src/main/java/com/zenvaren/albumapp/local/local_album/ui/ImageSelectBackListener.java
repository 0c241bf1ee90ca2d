/*
 * Back button of the image picker: it returns the current result to the caller.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class ImageSelectBackListener implements View.OnClickListener {
    final LocalImageSelectActivity activity;

    ImageSelectBackListener(LocalImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnResult();
    }
}
