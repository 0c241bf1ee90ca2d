/*
 * Button handler for the persistent dialog PhotoCommentHandler2 shows when photo info fails to
 * load. It broadcasts a delete request carrying this screen's msgId, then closes the screen.
 * LocalBroadcastManager delivers the intent only to receivers registered in this app process.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;

final class DeleteMsgDialogClickListener implements DialogInterface.OnClickListener {
    final PhotoCommentHandler2 handler;

    DeleteMsgDialogClickListener(PhotoCommentHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        Intent intent = new Intent("broadcast_delete_msg");
        intent.putExtra("msg_id", this.handler.activity.msgId);
        broadcastManager.sendBroadcast(intent);
        // The broadcast is sent before finish(), and the message id is read from the activity
        // while it is still open.
        this.handler.activity.finish();
    }
}
