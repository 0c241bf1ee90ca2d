/*
 * Receives photo broadcasts for the album fragment. It passes deleted-photo notices on to the
 * fragment and shows a short toast for each save success or failure. Other actions are ignored.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

class PhotoMessageReceiver extends BroadcastReceiver {

    final AlbumFragment fragment;

    PhotoMessageReceiver(final AlbumFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.compareToIgnoreCase("msg_photo_delete") == 0) {
            // The photo is passed on as read from the extra, even when it is null.
            Photo photo = (Photo) intent.getSerializableExtra("photo_operater_key_photo_info");
            this.fragment.handlePhotoDeleted(photo);
        } else if (action.compareToIgnoreCase("msg_photo_operater_save_success") == 0) {
            // The toast uses the application context, while the text comes from the fragment's
            // resources, so the fragment must still be attached.
            AppUtil.showToast(AlbumApplication.getInstance(), this.fragment.getString(R.string.download_suc_tip), Toast.LENGTH_SHORT);
        } else if (action.compareToIgnoreCase("msg_photo_operater_save_faild") == 0) {
            AppUtil.showToast(AlbumApplication.getInstance(), this.fragment.getString(R.string.download_faild_tip), Toast.LENGTH_SHORT);
        }
    }

}
