package com.zenvaren.albumapp.activity.album;

import android.view.View;

class AlbumLongClickListener implements View.OnLongClickListener {

	final PictureListFragment fragment;

	AlbumLongClickListener(PictureListFragment paramPictureListFragment) {
		this.fragment = paramPictureListFragment;
	}

	@Override
	public boolean onLongClick(View paramView) {
		PhotoListAdapter.ViewHolder localViewHolder = (PhotoListAdapter.ViewHolder) paramView
				.getTag();
		// Needs a ViewHolder that holds a photo. The fragment gets its anchorView, not the pressed
		// row. Returning true consumes the long press.
		if ((localViewHolder != null) && (localViewHolder.photo != null)) {
			this.fragment.onPhotoLongClick(localViewHolder.photo, this.fragment.anchorView);
			return true;
		}
		return false;
	}
}
