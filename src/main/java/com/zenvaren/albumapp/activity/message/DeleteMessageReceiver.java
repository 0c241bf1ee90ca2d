/*
 * On a broadcast carrying a message id, removes the first entry of the activity's message list
 * whose rid matches and redraws the list. It then starts a MessageDeleteTask thread for that id,
 * which happens even when no entry matched.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** A message whose photo is gone (msg_id): it leaves the list and is deleted on the server. */
class DeleteMessageReceiver extends BroadcastReceiver {

    final AlbumMessageActivity activity;

    DeleteMessageReceiver(AlbumMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String msgId = intent.getStringExtra("msg_id");
        // A null or empty msg_id ends here: nothing is removed and no delete task starts.
        if (!TextUtils.isEmpty(msgId)) {
            for (int i = 0; i < activity.msgList.size(); i++) {
                if (msgId.equals(activity.msgList.get(i).rid)) {
                    activity.msgList.remove(i);
                    activity.refreshView();
                    break;
                }
            }
            new Thread(new MessageDeleteTask(this, msgId)).start();
        }
    }
}
