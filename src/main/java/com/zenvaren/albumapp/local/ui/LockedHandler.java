package com.zenvaren.albumapp.local.ui;

import android.os.Handler;
import android.os.Message;

/**
 * A main-thread handler whose messages run while the GL lock is held.
 */
public class LockedHandler extends Handler {

    private final GLLock lock;

    public LockedHandler(GLLock lock) {
        this.lock = lock;
    }

    @Override
    public void dispatchMessage(Message message) {
        lock.lock();
        try {
            super.dispatchMessage(message);
        } finally {
            lock.unlock();
        }
    }
}
