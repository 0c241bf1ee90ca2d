/*
 * Acts on the positive answer to the upload prompt. A user who is not logged in is sent to login
 * instead. A logged-in user triggers a local broadcast with action com.album.upload_start that
 * carries the selected album's url under "album_uuid". Any other button does nothing.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.usercenter.LoginManager;

class ShortcutConfirmListener implements DialogInterface.OnClickListener{
    final ShortcutClickListener owner;

    ShortcutConfirmListener(ShortcutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().startLogin(owner.fragment.getContext());
            } else {
                Intent intent = new Intent();
                intent.setAction("com.album.upload_start");
                intent.putExtra("album_uuid", owner.fragment.selectedAlbum.url);
                // LocalBroadcastManager delivers only to receivers in this process, and it is
                // obtained with the application instance rather than the fragment's context.
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
            }
        }
    }
}
