/*
 * Handler built on LockedHandler with the GL root view as its lock, dispatching
 * PhotoGridFragment's delayed press messages. Message 0 opens the item whose index is in arg1;
 * other codes are ignored.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import android.os.Message;

import com.zenvaren.albumapp.local.ui.GLLock;
import com.zenvaren.albumapp.local.ui.LockedHandler;

class ScrollHandler extends LockedHandler {
    final PhotoGridFragment owner;
    ScrollHandler(final PhotoGridFragment photoGridFragment, final GLLock lock) {
        super(lock);
        owner = photoGridFragment;
    }
    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 0:
                owner.openItem(message.arg1);
                break;
            default:
                break;

        }
    }
}
