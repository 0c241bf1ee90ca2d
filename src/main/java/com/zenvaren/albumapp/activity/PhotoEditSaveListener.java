/*
 * Saves the edits and closes the photo editor on click. Only when all three hold (there are
 * changes, the photo is not normal and the network is unavailable) does it show a failure toast
 * instead and keep the editor open.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.util.AppUtil;

class PhotoEditSaveListener implements View.OnClickListener {
    final PhotoEditActivity activity;

    PhotoEditSaveListener(PhotoEditActivity photoEditActivity) {
        this.activity = photoEditActivity;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.activity.hasChanges() && !this.activity.photoInfo.isNormal() && !AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(this.activity, "修改失败，当前网路不可用，请稍后重试");
        } else {
            activity.saveEdits();
            activity.finish();
        }
    }
}
