/*
 * Pull-to-refresh callback for the pinned list: it calls loadPhotos(false) on the controller, or
 * does nothing while the controller is null.
 */
package com.zenvaren.albumapp.activity.album;

class AlbumPinnedTopListener implements PinnedSectionListView.OnRefreshListener {

	final PictureListFragment fragment;

	AlbumPinnedTopListener(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefreshRequested() {
		if (this.fragment.albumController != null)
			this.fragment.albumController.loadPhotos(false);
	}
}
