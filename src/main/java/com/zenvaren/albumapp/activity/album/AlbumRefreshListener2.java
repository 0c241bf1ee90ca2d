/*
 * Swipe-refresh handler for the picture list. It checks the network before loading.
 */
package com.zenvaren.albumapp.activity.album;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class AlbumRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

	final PictureListFragment fragment;

	AlbumRefreshListener2(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// When offline, the spinner is stopped at once and a network error toast is shown, so no
		// load starts.
		if (!AlbumApplication.getInstance().isNetworkAvailable()) {
			this.fragment.swipeRefreshLayout.setRefreshing(false);
			AppUtil.showToast(this.fragment.getActivity(),
					AlbumApplication.getStringById(R.string.network_error));
			return;
		}
		// This path passes true to loadPhotos, while the pinned list's refresh passes false.
		if (this.fragment.albumController != null)
			this.fragment.albumController.loadPhotos(true);
	}
}
