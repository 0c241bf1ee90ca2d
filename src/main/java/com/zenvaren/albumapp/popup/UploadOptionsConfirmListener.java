package com.zenvaren.albumapp.popup;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.usercenter.LoginManager;

class UploadOptionsConfirmListener implements View.OnClickListener {
    UploadOptionsPopupWindow popup;
    UploadOptionsConfirmListener(UploadOptionsPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Upload model 1 sends the originals and 2 always compresses, as for the album screen's
        // quality dialog; 0 follows the user's setting.
        int uploadModel = popup.hdRadio.isChecked() ? 2 : 0;
        uploadModel = popup.originalRadio.isChecked() ? 1 : uploadModel;

        // When logged out, only login starts and the popup stays open. Otherwise the broadcast
        // carries albumUuid and the chosen upload model.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().startLogin(popup.activity);
        } else {
            Intent in = new Intent();
            in.setAction("com.album.upload_start");
            in.putExtra("album_uuid", popup.albumUuid);
            in.putExtra("album_upload_model", uploadModel);
            LocalBroadcastManager.getInstance(AlbumApplication.getInstance())
                    .sendBroadcast(in);
            popup.dismiss();
        }
    }
}
