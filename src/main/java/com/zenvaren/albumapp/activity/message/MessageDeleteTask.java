/*
 * Sends a request to delete one message by id on a worker thread. The call's result is not used,
 * and nothing is reported back.
 */
package com.zenvaren.albumapp.activity.message;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

class MessageDeleteTask implements Runnable {

    final String msgId;
    final DeleteMessageReceiver owner;
    
    MessageDeleteTask(DeleteMessageReceiver owner, String msgId) {
        this.owner = owner;
        this.msgId = msgId;
    }
    
    @Override
    public void run() {
        AlbumApi api = UserCenterHelper.defaultRequest();
        if (api != null) {
            api.deleteMessage(this.msgId);
        }
    }
    
}
