/*
 * Click listener for the choose screen that only logs a toggle message. The activity reference it
 * holds is never read.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

import com.zenvaren.albumapp.common.tools.LogUtil;

class ChooseToggleClickListener implements View.OnClickListener {
    final LocalAlbumChooseActivity activity;

    ChooseToggleClickListener(LocalAlbumChooseActivity localAlbumChooseActivity) {
        this.activity = localAlbumChooseActivity;
    }

    @Override
    public void onClick(View view) {
        LogUtil.info("PhotoItemLocalAlbumView", "toggle");
    }
}
