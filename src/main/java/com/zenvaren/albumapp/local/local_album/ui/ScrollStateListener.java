/*
 * Follows the grid's scroll state for the controller. A fling or a return to idle saves the
 * visible range, idle also preloads around it, and scrolling stays true only while flinging.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {
    final SelectionController owner;

    ScrollStateListener(SelectionController owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            owner.saveVisibleRange();
            owner.scrolling = true;
        } else if (scrollState == SCROLL_STATE_IDLE) {
            owner.saveVisibleRange();
            owner.preloadAround();
            owner.scrolling = false;
        } else {
            // Touch scrolling counts as not scrolling.
            owner.scrolling = false;
        }

    }
}
