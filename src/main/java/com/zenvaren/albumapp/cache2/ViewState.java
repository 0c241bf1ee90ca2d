package com.zenvaren.albumapp.cache2;

/**
 * Exposes whether a task holds nothing usable, its id, and whether it has a result.
 */
public interface ViewState {
    boolean isEmpty();

    int getTaskId();

    boolean hasResult();
}
