/*
 * Top-bar click listener that closes the screen: any click calls finish on the RemoteAlbumActivity
 * held by its TopBarHolder.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final RemoteAlbumActivity.TopBarHolder holder;
    final RemoteAlbumActivity activity;

    FinishClickListener(RemoteAlbumActivity.TopBarHolder holder, RemoteAlbumActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        holder.activity.finish();
    }
}
