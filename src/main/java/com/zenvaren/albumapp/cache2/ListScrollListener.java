/*
 * Scroll listener for the list. A scroll with visible rows stores the first visible row as the
 * data source's position, points the producer at the visible range and prefetches. While a scroll
 * is in motion the producer is disabled. Each event is then passed to the user's own listener, if
 * one was given.
 */
package com.zenvaren.albumapp.cache2;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final ListViewUploader uploader;

    ListScrollListener(ListViewUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onScroll(AbsListView absListView, int rangeStart, int rangeVisible,
                         int rangeEnd) {
        // With no visible rows the range is left alone.
        if (uploader.producer != null && rangeVisible > 0) {
            uploader.controller.getDataSource().setInPosition(rangeStart);
            uploader.producer.setEnabled(true);
            uploader.producer.notifyRangeChanged(rangeStart, rangeVisible);
            uploader.controller.prefetch();
        }
        if (uploader.userScrollListener != null) {
            uploader.userScrollListener.onScroll(absListView, rangeStart, rangeVisible, rangeEnd);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
            // Any state other than idle, such as a touch scroll or a fling, counts as scrolling.
            boolean scrolling = state != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        if (scrolling) {
            uploader.producer.setEnabled(false);
        } else {
            uploader.producer.setEnabled(true);
        }
        if (uploader.userScrollListener != null) {
            uploader.userScrollListener.onScrollStateChanged(absListView, state);
        }
    }

}
