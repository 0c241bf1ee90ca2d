package com.zenvaren.albumapp.local.ui;

/**
 * Told of the user's scrolling of a timeline: a touch, a fling, and the stop after it.
 */
public interface PhotoOperations {
    void onTouched();

    void onFlingStarted();

    void onScrollIdle();
}
