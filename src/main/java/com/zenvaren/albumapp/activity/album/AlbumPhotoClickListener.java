package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.zenvaren.albumapp.model.Photo;

class AlbumPhotoClickListener implements View.OnClickListener {

	final PhotoListAdapter adapter;
	final Photo photo;

	AlbumPhotoClickListener(PhotoListAdapter paramPhotoListAdapter,
			Photo paramPhoto) {
		this.adapter = paramPhotoListAdapter;
		this.photo = paramPhoto;
	}

	@Override
	public void onClick(View paramView) {
		// Uses the photo captured at construction, not whatever the clicked view's tag now holds.
		this.adapter.uploadInBackground(this.photo);
	}
}
