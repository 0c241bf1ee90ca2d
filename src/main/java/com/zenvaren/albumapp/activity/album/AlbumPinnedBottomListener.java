/*
 * Load-more callback for the pinned list: if the controller has no load thread running, the
 * load-more state is ended at once.
 */
package com.zenvaren.albumapp.activity.album;

class AlbumPinnedBottomListener implements PinnedSectionListView.OnLastItemVisibleListener {

	final PictureListFragment fragment;

	AlbumPinnedBottomListener(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMoreRequested() {
		if (this.fragment.albumController.loadThread == null)
			this.fragment.listView.finishLoadMore();
	}
}
