package com.zenvaren.albumapp.cache2;

/**
 * Exposes whether a view is ready, how many items it shows, and whether more remain.
 */
public interface ViewState {
    boolean isReady();

    int getVisibleCount();

    boolean hasMore();
}
