package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;

/**
 * Button of the load-failure dialog: sends "broadcast_delete_msg" with this screen's message id
 * inside the app only, then closes the screen.
 */
final class DeleteMsgDialogClickListener implements DialogInterface.OnClickListener {
    final PhotoCommentHandler2 handler;

    DeleteMsgDialogClickListener(PhotoCommentHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        Intent localIntent = new Intent("broadcast_delete_msg");
        localIntent.putExtra("msg_id", this.handler.activity.msgId);
        local.sendBroadcast(localIntent);
        this.handler.activity.finish();
    }
}
