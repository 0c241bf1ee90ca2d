/*
 * Handles messages for the exit-album screen on the looper of the thread that created the handler.
 * Code 1 announces the quit by a local broadcast carrying the album's url under album_uuid,
 * returns RESULT_OK with result_quit_album set to true and finishes the activity. Code 2 shows a
 * network-error toast only when the network is unavailable. Other codes are ignored.
 */
package com.zenvaren.albumapp.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class ExitAlbumHandler extends Handler {
    final ExitFromAlbumActivity activity;

    ExitAlbumHandler(ExitFromAlbumActivity exitfromalbumactivity) {
        activity = exitfromalbumactivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                LocalBroadcastManager localbroadcastmanager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
                Intent intent = new Intent("com.album.update.albumlist.quit");
                intent.putExtra("album_uuid", activity.album.url);
                localbroadcastmanager.sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.putExtra("result_quit_album", true);
                // The result is set before finish so that it reaches the calling activity.
                activity.setResult(Activity.RESULT_OK, intent1);
                activity.finish();
                break;

            case 2:
                if (!AlbumApplication.getInstance().isNetworkAvailable())
                    AppUtil.showToast(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                break;
        }
    }
}
