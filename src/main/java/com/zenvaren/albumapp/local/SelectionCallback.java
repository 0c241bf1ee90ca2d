package com.zenvaren.albumapp.local;

/**
 * Told when a loader starts loading and when it has finished.
 */
public interface SelectionCallback {
    /**
     * Loading has started; what was shown may be replaced.
     */
    void onSelectionCleared();

    /**
     * Loading has finished; failed tells whether it stopped short.
     */
    void onSelectionChanged(boolean failed);
}
