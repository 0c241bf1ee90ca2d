/*
 * Requests the next cover page as the grid nears its end. It skips the request while a load is
 * running or once the adapter is marked as having no more data.
 */
package com.zenvaren.albumapp.activity.albumcovernew;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final CoverGridAdapter adapter;

    LoadMoreScrollListener(CoverGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount != 0 && !this.adapter.dataLoading) {
            synchronized (this.adapter) {
                if (this.adapter.isNoMoreData) {
                    return;
                }
            }
            // Loads when the last visible index reaches the second-to-last item. For example, with
            // 21 items, first visible 15 and 6 visible, 21 >= 20 triggers a load.
            if (totalItemCount >= 2) {
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    // Set before calling loadNextPage so later scroll events skip while the page
                    // loads; LoadCoversTask clears it.
                    this.adapter.dataLoading = true;
                    this.adapter.loadNextPage();
                }
            }
        }
    }
}
