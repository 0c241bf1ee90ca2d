/*
 * Drives the loader's producer from scroll events, then forwards each event to the controller's
 * optional scroll listener. While the list has visible rows it enables the producer, reports the
 * visible range and asks the controller to prefetch. Movement pauses the producer until the list
 * is idle again.
 */
package com.zenvaren.albumapp.activity.album;

import android.widget.AbsListView;

class ListScrollListener
        implements android.widget.AbsListView.OnScrollListener {
    final ListLoaderController.ListLoader loader;

    ListScrollListener(ListLoaderController.ListLoader row) {
        loader = row;

    }


    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Skipped when no rows are visible, so the range sent is never empty.
        if (loader.producer != null && visible > 0) {
            loader.producer.setEnabled(true);
            loader.producer.notifyRangeChanged(first, visible);


            loader.controller.prefetch();
        }
        if (loader.outer.scrollListener != null) {
            loader.outer.scrollListener.onScroll(view, first, visible, total);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only SCROLL_STATE_IDLE counts as stopped; both FLING and TOUCH_SCROLL disable the
        // producer.
        boolean userScroll = scrollState == SCROLL_STATE_FLING ? true : scrollState == SCROLL_STATE_IDLE ? false : true;
        if (userScroll) {
            loader.producer.setEnabled(false);
        } else {
            loader.producer.setEnabled(true);
        }
        if (loader.outer.scrollListener != null) {
            loader.outer.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
