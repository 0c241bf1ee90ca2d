/*
 * Clears messages on the server off the main thread when the clear dialog is confirmed, and
 * reports through the activity's handler as message 5.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.DialogInterface;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

/** Confirm button of the clear dialog: clears the join requests (type 1) or the album's messages. */
class ClearMessageClickListener implements DialogInterface.OnClickListener {

    final AlbumMessageActivity activity;

    ClearMessageClickListener(AlbumMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // BUTTON1 is the positive button; other buttons do nothing.
        if (which == DialogInterface.BUTTON1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AlbumApi api = UserCenterHelper.createRequest(activity);
                    // With no request, no message is sent; otherwise arg1 is 1 on success and 0 on
                    // failure.
                    if (api != null) {
                        boolean cleaned = api.cleanMessages(activity.msgType == 1 ? "1" : "0", activity.albumId);
                        activity.handler.sendMessage(activity.handler.obtainMessage(5, cleaned ? 1 : 0, 0));
                    }
                }
            }).start();
        }
    }
}
