/*
 * Runs on the Looper that MediaChangeObserver's shared handler was created on. For message code
 * 10000 it flushes the observer carried in obj; every message is also passed to the base handler.
 */
package com.zenvaren.albumapp.local.local_album.media;

import android.os.Handler;
import android.os.Message;

final class ObserverHandler extends Handler {
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                MediaChangeObserver observer = (MediaChangeObserver) msg.obj;
                if (observer != null) {
                    observer.dispatchPending();
                }
                break;
        }
        
        super.handleMessage(msg);
    }

}
