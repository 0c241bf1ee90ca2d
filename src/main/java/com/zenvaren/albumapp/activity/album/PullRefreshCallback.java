/*
 * Pull-to-refresh handler for the list: it calls the activity's loadPhotos with false, where the
 * swipe layout passes true, and does nothing once the activity is null.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.extendui.PullRefreshListView;

class PullRefreshCallback implements PullRefreshListView.OnRefreshListener {
    final AlbumListController owner;

    PullRefreshCallback(AlbumListController controller) {
        owner = controller;
    }

    @Override
    public void onRefresh() {
        if (owner.activity != null) {
            owner.activity.loadPhotos(false);
        }
    }
}
