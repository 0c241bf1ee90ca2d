/*
 * Starts one refresh of the activity when a new-message broadcast's cover list holds an item that
 * concerns this screen; any other action, or a missing list, is ignored.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.model.AlbumItem;

import java.util.ArrayList;

/** New messages arrived: when some are for this screen's album (or join requests), fetch them. */
class NewMessageReceiver extends BroadcastReceiver {

    final AlbumMessageActivity activity;

    NewMessageReceiver(AlbumMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("broadcast_have_new_msg_update_data".equals(intent.getAction())) {
            ArrayList list = (ArrayList) intent.getSerializableExtra("msg_cover_list");
            if (list != null) {
                for (Object o : list) {
                    AlbumItem item = (AlbumItem) o;
                    // With msgType 1, any item of type 1 matches; otherwise an item matches only
                    // when its type is not 1 and its id equals albumId (TextUtils.equals also
                    // counts two nulls as equal).
                    if (activity.msgType == 1 ? item.type == 1 : item.type != 1 && TextUtils.equals(item.id, activity.albumId)) {
                        activity.startRefreshThread();
                        // Returning on the first match means one broadcast starts at most one
                        // refresh thread.
                        return;
                    }
                }
            }
        }
    }
}
