/*
 * Acts on the publish prompt's positive button. A logged-out user is sent to log in instead of
 * publishing, while a logged-in user triggers the optional callback and then a local broadcast
 * that starts the photo's upload.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.usercenter.LoginManager;

class PublishDialogOkListener implements DialogInterface.OnClickListener {
    final PublishDialog publishDialog;

    PublishDialogOkListener(PublishDialog publishDialog) {
        this.publishDialog = publishDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button leaves the dialog with no action.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // After logging in the user must tap publish again, since nothing here resumes the
            // upload.
            if (!LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().startLogin(publishDialog.activity);
            } else {
                if (publishDialog.callback != null) {
                    publishDialog.callback.onPublish();
                }
                Intent intent = new Intent();
                intent.setAction("com.album.upload_photo_start");
                Bundle bundle = new Bundle();
                bundle.putSerializable("upload_photo", publishDialog.photoInfo);
                intent.putExtras(bundle);
                // Receivers get the album id as its own album_uuid extra, next to the serialized
                // photo under upload_photo.
                intent.putExtra("album_uuid", publishDialog.photoInfo.albumId);
                // LocalBroadcastManager delivers this only to receivers inside the app's own
                // process.
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
            }
        }

    }
}
