/*
 * Reacts to login broadcasts for the album page and matches actions without regard to case. A
 * successful login dismisses any open upload popup and clears the waiting flag. It then broadcasts
 * upload_start for this album and reloads photos on a new PhotoLoadThread. Logoff marks loading
 * complete, and a quit closes the page only while it is waiting for login.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.fileupload.UploadManager;

/**
 * 专辑页面登陆处理
 *
 */
class LoginStateReceiver extends BroadcastReceiver {
    final AlbumActivity activity;

    LoginStateReceiver(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if (s != null) {
            LogUtil.debug("BroadcastReceiver", "albumactivity-start:" + intent.getAction());
            if (intent.getAction().compareToIgnoreCase("com.album.loginok") == 0) {
                // Clears loadComplete so the reload started below is treated as a fresh load.
                activity.loadComplete = false;
                // Any exception in this block is swallowed, so the photo reload below still
                // starts.
                try {
                    if (UploadManager.getInstance().popupWindow != null && UploadManager.getInstance().popupWindow.isShowing()) {
                        UploadManager.getInstance().popupWindow.dismiss();
                    }
                    if (activity.waitingLogin) {
                        activity.waitingLogin = false;
                    }
                    Intent intent1 = new Intent();
                    // Uses the same action that UploadStateReceiver handles, which switches the
                    // page to its upload progress bar for the matching album uuid.
                    intent1.setAction("com.album.upload_start");
                    intent1.putExtra("album_uuid", activity.albumUuid);
                    LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent1);
                } catch (Exception exception) {
                }
                activity.new PhotoLoadThread(false).start();
            } else if (intent.getAction().compareToIgnoreCase("com.album.loginerror") == 0) {
                LogUtil.verbose("longi", "MSG_LOGIN_ERROR");
            } else if (intent.getAction().compareToIgnoreCase("com.album.logoff") == 0) {
                activity.loadComplete = true;
            } else if (intent.getAction().compareToIgnoreCase("com.album.logquit") == 0 && activity.waitingLogin) {
                activity.waitingLogin = false;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            LogUtil.debug("BroadcastReceiver", "albumactivity-end:" + intent.getAction());
            return;
        }
    }
}
