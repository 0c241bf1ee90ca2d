/*
 * Runs on a worker thread and asks the server to clean all messages. It reports the outcome to the
 * activity's handler as message 5, with arg1 set to 1 for success or 0 for failure.
 */
package com.zenvaren.albumapp.activity.message;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

class ClearMessagesTask implements Runnable {
    
    final ClearConfirmListener parent;
    
    ClearMessagesTask(ClearConfirmListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        AlbumApi api = UserCenterHelper.createRequest(parent.parent.activity);
        // With no request object nothing is sent, so the handler never hears back and the list
        // stays as it is.
        if (api != null) {
            if (api.cleanMessages("ALL", null)) {
                parent.parent.activity.handler.sendMessage(parent.parent.activity.handler.obtainMessage(
                        5,
                        1, 0));
            }
            else {
                parent.parent.activity.handler.sendMessage(parent.parent.activity.handler.obtainMessage(
                        5,
                        0, 0));
            }
        }
    }
    
}
