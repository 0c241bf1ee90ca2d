/*
 * Tap handler for a local album photo page. It logs the tap and then calls the activity's
 * toggleBars, once per tap.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

import com.zenvaren.albumapp.common.tools.LogUtil;

class LocalAlbumToggleListener implements View.OnClickListener {
    final LocalAlbumActivity activity;

    LocalAlbumToggleListener(LocalAlbumActivity localAlbumActivity) {
        this.activity = localAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        LogUtil.info("PhotoItemLocalAlbumView", "toggle");
        this.activity.toggleBars();
    }
}
