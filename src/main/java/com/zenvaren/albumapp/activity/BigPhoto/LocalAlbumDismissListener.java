/*
 * Closes the activity's detail popup when one is open, clears the field so a second click does
 * nothing, and calls toggleBars. With no popup the click is ignored.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

class LocalAlbumDismissListener implements View.OnClickListener {
    final LocalAlbumActivity activity;

    LocalAlbumDismissListener(LocalAlbumActivity localAlbumActivity) {
        this.activity = localAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.detailPopup != null) {
            this.activity.detailPopup.dismiss();
            this.activity.detailPopup = null;
            this.activity.toggleBars();
        }
    }
}
