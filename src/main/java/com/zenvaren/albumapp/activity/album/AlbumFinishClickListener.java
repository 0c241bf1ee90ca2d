/*
 * Click listener that closes its AlbumActivity by calling finish on it when the view is clicked.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

class AlbumFinishClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    AlbumFinishClickListener(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
