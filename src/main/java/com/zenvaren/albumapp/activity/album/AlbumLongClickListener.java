/*
 * Long-press handler for photo rows. It reads the ViewHolder from the view's tag and passes its
 * photo, with the fragment's anchorView, to the fragment.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

class AlbumLongClickListener implements View.OnLongClickListener {

	final PictureListFragment fragment;

	AlbumLongClickListener(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		PhotoListAdapter.ViewHolder holder = (PhotoListAdapter.ViewHolder) v
				.getTag();
		// It consumes the long press only when a holder with a photo is present. Otherwise it
		// returns false and leaves the event unconsumed.
		if ((holder != null) && (holder.photo != null)) {
			this.fragment.onPhotoLongClick(holder.photo, this.fragment.anchorView);
			return true;
		}
		return false;
	}
}
