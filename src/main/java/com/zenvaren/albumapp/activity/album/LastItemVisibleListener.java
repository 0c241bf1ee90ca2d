/*
 * Registered on the list for the moment its last item becomes visible; the handler is empty, so
 * reaching the end of the list does nothing here.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.extendui.PullRefreshListView;

class LastItemVisibleListener implements PullRefreshListView.OnLastItemVisibleListener {
    final AlbumListController owner;

    LastItemVisibleListener(AlbumListController controller) {
        owner = controller;
    }

    @Override
    public void onLastItemVisible() {
    }
}
