/*
 * Handles pull-to-refresh on the album tab. When offline, it stops the spinner at once and shows a
 * network error toast; when online, it asks the fragment to reload the albums with
 * requestAlbums(true).
 */
package com.zenvaren.albumapp.activity.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AlbumFragment fragment;

    RefreshListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            // No request is made while offline, so the spinner has to be stopped here or it would
            // keep turning.
            fragment.swipeRefresh.setRefreshing(false);
            AppUtil.showToast(fragment.getActivity(), AlbumApplication.getStringById(R.string.network_error));
        } else {
            fragment.requestAlbums(true);
        }
    }
}
