/*
 * Click handler for RemoteAlbumActivity whose only effect is to call toggleBars on the activity.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

class RemoteRefreshClickListener implements View.OnClickListener {
    final RemoteAlbumActivity activity;

    RemoteRefreshClickListener(RemoteAlbumActivity remoteAlbumActivity) {
        this.activity = remoteAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleBars();
    }
}
