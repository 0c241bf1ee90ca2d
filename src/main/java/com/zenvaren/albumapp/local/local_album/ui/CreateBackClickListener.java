/*
 * Click listener that sends the create-album screen's back button to the activity's normal back
 * handling.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class CreateBackClickListener implements View.OnClickListener {
    final CreateAlbumActivity activity;

    CreateBackClickListener(CreateAlbumActivity createAlbumActivity) {
        this.activity = createAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
