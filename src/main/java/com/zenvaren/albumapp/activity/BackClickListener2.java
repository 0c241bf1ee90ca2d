package com.zenvaren.albumapp.activity;

import android.view.View;

/**
 * The back arrow of the photo details screen: closes it.
 */
class BackClickListener2 implements View.OnClickListener {
    final PhotoDetailsActivity activity;

    BackClickListener2(PhotoDetailsActivity photoDetailsActivity) {
        this.activity = photoDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
