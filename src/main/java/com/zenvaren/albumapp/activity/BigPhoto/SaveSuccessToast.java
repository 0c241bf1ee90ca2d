/*
 * Runnable for a LocalFileTask that shows a short toast confirming the image was saved, using the
 * application instance as context rather than an activity.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.util.AppUtil;

class SaveSuccessToast implements Runnable{

    final RemoteAlbumActivity.LocalFileTask holder;

    SaveSuccessToast(RemoteAlbumActivity.LocalFileTask holder){
        this.holder=holder;
    }

    @Override
    public void run() {
        AppUtil.showToast(
                AlbumApplication.getInstance(),
                "图片保存成功", Toast.LENGTH_SHORT);
    }
}
