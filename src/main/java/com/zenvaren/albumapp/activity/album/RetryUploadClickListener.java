/*
 * Keeps the photo given at bind time and, when the owner name is tapped, calls showUploaderCard,
 * which runs on a new thread for that photo.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.zenvaren.albumapp.model.Photo;

class RetryUploadClickListener implements View.OnClickListener {
    final PhotoListAdapter adapter;
    final Photo photo;

    RetryUploadClickListener(PhotoListAdapter adapter, Photo photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        adapter.showUploaderCard(photo);
    }
}
