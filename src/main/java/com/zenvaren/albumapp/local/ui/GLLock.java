package com.zenvaren.albumapp.local.ui;

/**
 * The lock that drawing holds: code that changes what a pane draws takes it first.
 */
public interface GLLock {
    void lock();

    void unlock();
}
