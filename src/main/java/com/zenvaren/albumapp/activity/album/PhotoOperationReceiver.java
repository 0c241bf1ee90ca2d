package com.zenvaren.albumapp.activity.album;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;

/**
 * The album screen's photo operations. Photos deleted here or in the big photo viewer leave the
 * album's photo source, which the viewer pages through and whose listener redraws the list and
 * the header count; a failed delete is told in a toast. Saves are told by the albums tab, and an
 * updated photo goes to PhotoInfoUpdateReceiver.
 */
class PhotoOperationReceiver extends PhotoInfoUpdateReceiver {
    PhotoOperationReceiver(AlbumActivity activity) {
        super(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("msg_photo_operater_delete_inbluk_success".equals(action)) {
            ArrayList<Photo> photos = (ArrayList<Photo>) intent.getSerializableExtra("photo_operater_key_photo_infos");
            if (photos != null && activity.photoDataSource != null) {
                for (Photo photo : photos) {
                    activity.photoDataSource.removeItem(photo);
                }
                activity.photoDataSource.notifyListeners(-1, -1);
            }
        } else if ("msg_photo_operater_delete_inbluk_faild".equals(action)) {
            AppUtil.showToast(activity, activity.getString(R.string.delete_image_failed), Toast.LENGTH_SHORT);
        } else {
            super.onReceive(context, intent);
        }
    }
}
