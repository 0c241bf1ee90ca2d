/*
 * Routes the list's pull-to-refresh request to startLoading, which starts a page load only when
 * none is already running.
 */
package com.zenvaren.albumapp.activity.album;

class PullRefreshListener implements PinnedSectionListView.OnRefreshListener {
    final ReleaseWindow window;

    PullRefreshListener(ReleaseWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onRefreshRequested() {
        window.startLoading();
    }
}
