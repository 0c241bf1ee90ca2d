package com.zenvaren.albumapp.activity.album;

import android.view.View;

class AlbumItemClickListener implements View.OnClickListener {

	final PhotoListAdapter adapter;

	AlbumItemClickListener(PhotoListAdapter paramPhotoListAdapter) {
		this.adapter = paramPhotoListAdapter;
	}

	@Override
	public void onClick(View paramView) {
		// The clicked view's tag must be the row's ViewHolder. Both the view and the holder go to
		// openBigPhoto.
		PhotoListAdapter.ViewHolder localViewHolder = (PhotoListAdapter.ViewHolder) paramView
				.getTag();
		this.adapter.openBigPhoto(paramView, localViewHolder);
	}
}
