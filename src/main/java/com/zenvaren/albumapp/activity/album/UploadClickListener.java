/*
 * Starts an upload of the window's album when the release button is clicked. Without a network it
 * shows a toast, and when logged out it opens login; otherwise it broadcasts
 * com.album.upload_start with album.url under album_uuid and closes the window.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class UploadClickListener implements View.OnClickListener {
    final ReleaseWindow releaseWindow;

    UploadClickListener(ReleaseWindow releaseWindow) {
        super();
        this.releaseWindow = releaseWindow;
    }

    @Override
    public void onClick(View v) {
        if (!com.zenvaren.albumapp.AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(releaseWindow.activity, releaseWindow.activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            if (!com.zenvaren.albumapp.usercenter.LoginManager.getInstance().isLoggedIn()) {
                com.zenvaren.albumapp.usercenter.LoginManager.getInstance().startLogin(releaseWindow.activity);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.album.upload_start");
                intent.putExtra("album_uuid", releaseWindow.album.url);
                LocalBroadcastManager.getInstance(com.zenvaren.albumapp.AlbumApplication.getInstance()).sendBroadcast(intent);

                // Dismissing also unregisters the window's receivers, so later broadcasts no
                // longer change its list.
                releaseWindow.dismiss();
            }
        }
    }
}
