/*
 * Applies a media-set sync result on the UI thread while holding the GL root view's lock. It
 * records the state, marks the first load done when the state is 0, clears PENDING_FLAG_REFRESHING
 * and may show the error toast.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import com.zenvaren.albumapp.local.ui.GLLock;

class ReloadTask implements Runnable {
    final PhotoGridFragment owner;
    final int state;
    ReloadTask(PhotoGridFragment photoGridFragment, final int state) {
        owner = photoGridFragment;
        this.state = state;

    }
    @Override
    public void run() {
        GLLock lock = owner.rootView;
        // All fragment fields are written after locking, and the finally block releases the lock
        // even if a flag update throws.
        lock.lock();
        owner.loadState = state;
        try {
            if (state == 0) {
                owner.initialLoadDone = true;
            }

            owner.removePendingFlag(PhotoGridFragment.PENDING_FLAG_REFRESHING);
            owner.showErrorIfEmpty(owner.loading);
        } finally {
            lock.unlock();
        }
    }
}
