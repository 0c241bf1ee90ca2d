/*
 * On the photo-info broadcast, pushes the updated photo to the picture fragment when it belongs to
 * this album. If a type 6 notification is pending for the album, it clears and cancels it, then
 * runs CommentUpdateTask on a new thread.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.notify.NotifyMsgManager;

class PhotoInfoUpdateReceiver extends BroadcastReceiver {
    PhotoInfoUpdateReceiver(AlbumActivity activity) {
        this.activity = activity;
    }

    final AlbumActivity activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && (action.compareToIgnoreCase("msg_update_photo_info") == 0)) {
            Photo photo = (Photo) intent.getSerializableExtra("extra_photo_info");
            // Photos from other albums are ignored, and a photo with a null albumId makes
            // compareTo throw.
            if (photo != null && activity.albumId.compareTo(photo.albumId) == 0) {
                if (photo != null) {
                    activity.pictureFragment.updatePhoto(photo);
                }
                NotifyMsgManager manager = AlbumApplication.getInstance().getNotifyMsgManager();
                // The notification is cleared and cancelled before the background task starts, so
                // a repeat broadcast finds nothing pending.
                if (manager.isNotifiedFor(activity.albumId, 6)) {
                    manager.clearNotifyIfMatch(activity.albumId, 6);
                    manager.cancelNotifyIfSame(activity.albumId, 6);
                    new Thread(new CommentUpdateTask(this)).start();
                }
            }
        }
    }
}
