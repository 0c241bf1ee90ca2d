/*
 * Save-bar click listener that saves the photo at the activity's currentIndex through saveImage,
 * reading both from the activity the holder refers to.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

    final RemoteAlbumActivity.SaveBarHolder holder;
    final RemoteAlbumActivity activity;

    ViewClickListener(RemoteAlbumActivity.SaveBarHolder holder, RemoteAlbumActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        holder.activity.saveImage(holder.activity.currentIndex);
    }


}
