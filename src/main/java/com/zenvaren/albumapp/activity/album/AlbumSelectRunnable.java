/*
 * Runnable that moves the fragment's list to a stored position. It first requests focus from
 * touch, then selects the position, then calls updateTitleAlpha with 255.
 */
package com.zenvaren.albumapp.activity.album;

class AlbumSelectRunnable implements Runnable {

	final PictureListFragment fragment;
	final int position;

	AlbumSelectRunnable(PictureListFragment fragment,
			int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		this.fragment.listView.requestFocusFromTouch();
		this.fragment.listView.setSelection(this.position);
		this.fragment.albumController.updateTitleAlpha(255);
	}
}
