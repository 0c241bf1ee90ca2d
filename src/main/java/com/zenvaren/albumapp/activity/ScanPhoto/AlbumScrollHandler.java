package com.zenvaren.albumapp.activity.ScanPhoto;

import android.os.Message;

import com.zenvaren.albumapp.local.ui.GLLock;
import com.zenvaren.albumapp.local.ui.LockedHandler;

/**
 * Opens the album that a tap picked once its press feedback has shown (message 1, index in
 * arg1), under the GL lock.
 */
class AlbumScrollHandler extends LockedHandler {
    final AlbumInfoFragment owner;

    AlbumScrollHandler(final AlbumInfoFragment albumInfoFragment, final GLLock lock) {
        super(lock);
        owner = albumInfoFragment;
    }

    @Override
    public void handleMessage(final Message message) {
        if (message.what == 1) {
            owner.openItem(message.arg1);
        }
    }
}
