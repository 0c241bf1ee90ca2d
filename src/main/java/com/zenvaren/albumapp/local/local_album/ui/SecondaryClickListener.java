/*
 * Click listener that opens the create-album screen's folder dialog through the activity's
 * showFolderDialog.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    final CreateAlbumActivity activity;

    SecondaryClickListener(CreateAlbumActivity createAlbumActivity) {
        this.activity = createAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showFolderDialog();
    }
}
