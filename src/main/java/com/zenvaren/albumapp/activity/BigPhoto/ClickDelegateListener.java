/*
 * Click listener that forwards every clicked view to the given ViewCallback's onViewReady, keeping
 * the top-bar holder and activity it was built with.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

class ClickDelegateListener implements View.OnClickListener {

    final RemoteAlbumActivity.TopBarHolder holder;
    final RemoteAlbumActivity activity;
    final RemoteAlbumActivity.ViewCallback clickHandler;

    ClickDelegateListener(RemoteAlbumActivity.TopBarHolder holder, RemoteAlbumActivity activity, RemoteAlbumActivity.ViewCallback clickHandler) {
        this.holder = holder;
        this.activity = activity;
        this.clickHandler = clickHandler;
    }

    @Override
    public void onClick(View v) {
        clickHandler.onViewReady(v);
    }
}
