/*
 * Receives result messages for the album info screen on the looper of the thread that created the
 * handler. What 1 marks a completed quit or delete: it sends a local album-update broadcast,
 * toasts the outcome, sets RESULT_OK with the result_quit_album flag and closes the screen. What 2
 * re-enables the quit button, after a network-error toast when no network is available.
 */
package com.zenvaren.albumapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class AlbumInfoHandler extends Handler {
    final AlbumInfoActivity activity;
    
    AlbumInfoHandler(AlbumInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override  
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(new Intent("com.album.update"));
            
            AppUtil.showToast(activity.getApplicationContext(), 
                    AppUtil.getString(activity.isAdmin ? R.string.delete_album_success : R.string.quit_album_success), 
                    Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            intent.putExtra("result_quit_album", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            break;
        case 2:
            if (AlbumApplication.getInstance().isNetworkAvailable() == false) {
                AppUtil.showToast(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
            }
            activity.quitButton.setEnabled(true);
            break;
        }
    }
}
