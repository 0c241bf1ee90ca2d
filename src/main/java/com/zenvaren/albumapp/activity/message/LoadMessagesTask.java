/*
 * Fetches the message list for the activity's msgType and albumId on a worker thread. It passes
 * the result, which may be null, to the activity's handler as message 6. A non-empty result also
 * sends the local broadcast broadcast_need_update_msg, which MessageUpdateReceiver handles by
 * invalidating CoverMsgCache and starting a refresh.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumMessageItem;

import java.util.ArrayList;

class LoadMessagesTask implements Runnable {
    
    final AlbumMessageActivity activity;
    
    LoadMessagesTask(AlbumMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AlbumApi api = UserCenterHelper.defaultRequest();
        // With no request object, nothing is sent to the handler.
        if (api != null) {
            ArrayList<AlbumMessageItem> result = api.getMessageList(
                    activity.msgType,
                    1,
                    1,
                    1,
                    activity.albumId,
                    10000,
                    new StringBuffer());
            if (result != null && result.size() > 0) {
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(
                        new Intent("broadcast_need_update_msg"));
            }
            activity.handler.sendMessage(activity.handler.obtainMessage(
                    6,
                    result));
        }
    }
    
}
