/*
 * First action of the local album bottom bar: a click calls shareAlbum on the activity. The
 * BottomBar reference is kept but not read here.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {
    final LocalAlbumActivity.BottomBar bottomBar;
    final LocalAlbumActivity activity;

    FirstActionClickListener(LocalAlbumActivity.BottomBar bottomBar, LocalAlbumActivity localAlbumActivity) {
        this.bottomBar = bottomBar;
        this.activity = localAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.shareAlbum();
    }
}
