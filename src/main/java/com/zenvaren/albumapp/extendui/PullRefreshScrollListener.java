/*
 * Passes every scroll callback on to the list's userScrollListener and, once the end of the list
 * comes into view, calls lastItemVisibleListener and sets the list's loading flag so later scrolls
 * skip the call until that flag is cleared.
 */
package com.zenvaren.albumapp.extendui;

import android.widget.AbsListView;

class PullRefreshScrollListener implements AbsListView.OnScrollListener {
    final PullRefreshListView listView;

    PullRefreshScrollListener(PullRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.listView.userScrollListener != null)
            this.listView.userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Lets the call through only near the end: with 20 items, first 15 and 4 visible, 19 is
        // not below 19, so it fires; a list with fewer than two items never fires.
        if (visibleItemCount == 0 || totalItemCount < 2 || firstVisibleItem + visibleItemCount < totalItemCount - 1 || listView.loading)
            return;
        if (this.listView.lastItemVisibleListener != null)
            this.listView.lastItemVisibleListener.onLastItemVisible();

        listView.loading = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.listView.userScrollListener != null)
            this.listView.userScrollListener.onScrollStateChanged(view, scrollState);
    }
}
