/*
 * Handles the edit prompt's upload button. A logged-out user is sent to login and the prompt stays
 * open; otherwise a local broadcast requests an upload of the album whose uuid is info.url, and
 * the prompt closes.
 */
package com.zenvaren.albumapp.popup;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.usercenter.LoginManager;

class StartUploadListener implements View.OnClickListener {
    AlbumEditPopupWindow popup;
    StartUploadListener(AlbumEditPopupWindow popup) {
        this.popup = popup;
    }
    @Override
    public void onClick(View v) {

        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().
                    startLogin(popup.activity);
        } else {
            Intent in = new Intent();
            in.setAction("com.album.upload_start");
            // No upload model extra is added here, unlike the confirm path of the upload options
            // popup.
            in.putExtra("album_uuid", popup.info.url);
            LocalBroadcastManager.getInstance(AlbumApplication.getInstance())
                    .sendBroadcast(in);
            popup.dismiss();
        }
    }
}
