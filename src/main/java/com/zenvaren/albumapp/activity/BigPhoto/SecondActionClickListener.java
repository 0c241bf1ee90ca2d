/*
 * Second action of the local album bottom bar: a click asks the activity to show its delete
 * dialog. The BottomBar reference is not used.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
    final LocalAlbumActivity.BottomBar bottomBar;
    final LocalAlbumActivity activity;

    SecondActionClickListener(LocalAlbumActivity.BottomBar bottomBar, LocalAlbumActivity localAlbumActivity) {
        this.bottomBar = bottomBar;
        this.activity = localAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showDeleteDialog();
    }
}
