/*
 * Click handler for a photo row: it takes the ViewHolder from the clicked view's tag and passes
 * both to the adapter's openBigPhoto.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

class AlbumItemClickListener implements View.OnClickListener {

	final PhotoListAdapter adapter;

	AlbumItemClickListener(PhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		PhotoListAdapter.ViewHolder holder = (PhotoListAdapter.ViewHolder) v
				.getTag();
		this.adapter.openBigPhoto(v, holder);
	}
}
