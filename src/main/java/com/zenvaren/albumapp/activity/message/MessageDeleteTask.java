package com.zenvaren.albumapp.activity.message;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

/**
 * Background job that asks the server to delete one message. No result is posted back, and nothing
 * happens without a request object.
 */
class MessageDeleteTask implements Runnable {

    final String message;
    final DeleteMessageReceiver owner;
    
    MessageDeleteTask(DeleteMessageReceiver owner, String message) {
        this.owner = owner;
        this.message = message;
    }
    
    @Override
    public void run() {
        AlbumApi api = UserCenterHelper.defaultRequest();
        if (api != null) {
            api.deleteMessage(this.message);
        }
    }
    
}
