/*
 * Click listener tied to an AlbumActivity, which it keeps in a final field set once in the
 * constructor.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

class AlbumEmptyClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    AlbumEmptyClickListener(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

    @Override
    public void onClick(View view) {
    }
}
