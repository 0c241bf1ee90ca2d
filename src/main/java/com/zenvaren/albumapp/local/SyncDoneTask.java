/*
 * Applies a sync result to AlbumSetFragment after onContentChanged posts it to the UI thread,
 * updating the load state while holding the GL root view's lock; the finally block releases the
 * lock even if an update throws.
 */
package com.zenvaren.albumapp.local;

import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.ui.GLLock;

class SyncDoneTask implements Runnable {

    final AlbumSetFragment owner;
    final int resultCode;

    SyncDoneTask(AlbumSetFragment owner, int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        GLLock lock = owner.glRootView;
        lock.lock();
        try {
            // Only success marks the set loaded. Any other code lets setActive request another sync.
            if (resultCode == MediaSet.SYNC_RESULT_SUCCESS) {
                owner.isLoaded = true;
            }
            owner.clearLoadFlag(AlbumSetFragment.BIT_LOADING_SYNC);
            // Result code 2 is logged as a failure only while the fragment is active.
            if (resultCode == 2 && owner.isActive) {
                LogUtil.warning("AlbumSetPage",
                        "failed to load album set");
            }
        } finally {
            lock.unlock();
        }
    }
}
