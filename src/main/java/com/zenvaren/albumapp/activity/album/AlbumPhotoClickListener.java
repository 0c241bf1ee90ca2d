/*
 * Click handler bound to one Photo at construction: any click shows that photo's uploader card
 * through the adapter.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.zenvaren.albumapp.model.Photo;

class AlbumPhotoClickListener implements View.OnClickListener {

	final PhotoListAdapter adapter;
	final Photo photo;

	AlbumPhotoClickListener(PhotoListAdapter adapter,
			Photo photo) {
		this.adapter = adapter;
		this.photo = photo;
	}

	@Override
	public void onClick(View v) {
		this.adapter.showUploaderCard(this.photo);
	}
}
