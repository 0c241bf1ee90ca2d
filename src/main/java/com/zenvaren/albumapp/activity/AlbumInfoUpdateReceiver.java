/*
 * Keeps the album info screen in step with local broadcasts about the same album. A cover-update
 * broadcast whose uuid equals albumInfo.url reloads the cover image from the sent URL. An
 * upload-done broadcast with a matching album_uuid replaces albumInfo with the sent remote copy
 * and refreshes the screen.
 */
package com.zenvaren.albumapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.api.AlbumContract;

class AlbumInfoUpdateReceiver extends BroadcastReceiver {
    final AlbumInfoActivity activity;
    
    AlbumInfoUpdateReceiver(AlbumInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are compared case-insensitively, and any other action is ignored.
        if (action.compareToIgnoreCase("com.album.cover.update.ok") == 0) {
            String uuid = intent.getStringExtra("uuid");
            if (activity.albumInfo.url.compareTo(uuid) == 0) {
                String url = intent.getStringExtra("coverurl");
                if (url != null && !url.isEmpty() && activity.coverImageView != null) {
                    ImageLoader.getInstance().displayImage(url, activity.coverImageView);
                }
            }
        } else if (action.compareToIgnoreCase("com.album.uploadAlbumOK") == 0) {
            if (activity.albumInfo != null) {
                String uuid = intent.getStringExtra("album_uuid");
                if (activity.albumInfo.url.compareTo(uuid) == 0) {
                    // After this swap albumInfo.url comes from the remote copy, so later uuid
                    // checks compare against its value.
                    activity.albumInfo = (AlbumContract.PhotoInfo) intent.getSerializableExtra("remote_album_info");
                    activity.refreshAlbumInfo();
                }
            }
        }
    }
}
