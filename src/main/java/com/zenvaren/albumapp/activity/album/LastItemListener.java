/*
 * When the last item becomes visible, starts the list view's refresh, but only while pages remain
 * and no load thread is running.
 */
package com.zenvaren.albumapp.activity.album;

class LastItemListener implements PinnedSectionListView.OnLastItemVisibleListener {
    final ReleaseWindow window;

    LastItemListener(ReleaseWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onLoadMoreRequested() {
        if (!window.endReached) {
            if (window.loadThread == null) {
                window.listView.startRefresh();
            }
        }
    }
}
