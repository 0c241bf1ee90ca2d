/*
 * Receives app broadcasts for the comment dialog. For the update-data action it hands the
 * serialized list in "msg_cover_list" to a CommentLoadTask on a new thread, so the network calls
 * stay off the receiving thread.
 */
package com.zenvaren.albumapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.common.tools.LogUtil;

import java.util.ArrayList;

class CommentUpdateReceiver extends BroadcastReceiver {
    final CommentDialog owner;

    CommentUpdateReceiver(CommentDialog owner) {
        this.owner = owner;
    }

    public void onReceive( Context ctx, Intent intent) {
        String action = intent.getAction();
        // Actions are compared ignoring case; the other two recognised actions do nothing.
        if(action.compareToIgnoreCase("broadcast_have_new_msg_update_data")==0)
        {
            LogUtil.info("Parise2", "CommentUpdate");
            ArrayList msgList = (ArrayList) intent.getSerializableExtra("msg_cover_list");
            if (msgList != null) {
                new Thread(new CommentLoadTask(this, msgList)).start();
            }
        }
        else
        {
            if(action.compareToIgnoreCase("broadcast_have_new_msg")==0)
            {

            }
            else
            {
                if(action.compareToIgnoreCase("msg_update_photo_info")==0)
                {
                }

            }
        }
    }
}
