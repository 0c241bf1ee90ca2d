/*
 * Handles the swipe-to-refresh gesture. With no network it stops the spinner at once and shows a
 * network error toast. Otherwise it calls the activity's loadPhotos with true, where the
 * pull-to-refresh path passes false, and reloads the grid adapter.
 */
package com.zenvaren.albumapp.activity.album;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class AlbumRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AlbumListController owner;

    AlbumRefreshListener(AlbumListController controller) {
        owner = controller;
    }

    @Override
    public void onRefresh() {
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            owner.refreshLayout.setRefreshing(false);
            AppUtil.showToast(owner.activity, AlbumApplication.getStringById(R.string.network_error));
        } else {
            if (owner.activity != null) {
                owner.activity.loadPhotos(true);
            }
            // gridAdapter is used even when activity is null, so the controller's adapter must
            // exist by the time a refresh gesture arrives.
            owner.gridAdapter.reload();
        }
    }
}
