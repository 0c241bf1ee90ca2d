/*
 * Main-looper handler for DataSlidingWindow that runs posted tasks and turns delayed retry
 * messages into reload requests.
 */
package com.zenvaren.albumapp.cache2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WindowHandler extends Handler {

    final DataSlidingWindow owner;
    WindowHandler(DataSlidingWindow owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // The message object is the FutureTask from runOnMainThread; running it releases the
            // reload thread blocked in get.
            case DataSlidingWindow.MSG_UPDATE_CONTENT: {
                ((Runnable) message.obj).run();
                break;
            }
            case DataSlidingWindow.MSG_RELOAD_INFO: {
                // Drops other queued retry messages, so several delayed requests collapse into one
                // full reload.
                owner.handler.removeMessages(DataSlidingWindow.MSG_RELOAD_INFO);
                if (owner.reloadTask != null) {
                    owner.reloadTask.requestReload();
                }
                break;
            }
            default:
                break;
        }
    }
}
