package com.zenvaren.albumapp.activity.albumcover;

import android.os.Message;

import com.zenvaren.albumapp.local.ui.GLLock;
import com.zenvaren.albumapp.local.ui.LockedHandler;

/**
 * LockedHandler runs messages with the GL lock held. Codes other than MSG_OPEN_ITEM are
 * ignored.
 */
class PickerMessageHandler extends LockedHandler
{
    final AlbumCoverPickerFragment owner;

    PickerMessageHandler(AlbumCoverPickerFragment owner, GLLock lock) {
        super(lock);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case AlbumCoverPickerFragment.MSG_OPEN_ITEM:
                owner.openItem(message.arg1);
                break;
        }
    }
}
