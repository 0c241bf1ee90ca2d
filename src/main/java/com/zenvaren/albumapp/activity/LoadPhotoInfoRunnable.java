/*
 * Fetches resource info for photoId and album info for albumId, and stores both on the activity.
 * If no request object is available, both fields keep their previous values.
 */
package com.zenvaren.albumapp.activity;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.common.tools.LogUtil;

final class LoadPhotoInfoRunnable implements Runnable {
    final PhotoCommentActivity activity;

    LoadPhotoInfoRunnable(PhotoCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlbumApi repo = UserCenterHelper.defaultRequest();
        if (repo != null) {
            this.activity.photo = repo.getResourceInfo(this.activity.photoId);
            activity.album = repo.getAlbumInfo(this.activity.albumId);
            LogUtil.info("Praise","mAlbumInfo" + this.activity.albumId);
        } else {
            LogUtil.info("Praise","mgr 空");
        }

        // Message 4 is sent on both paths; PhotoCommentHandler2 reads a null photo there as a
        // failed load.
        activity.dataHandler.sendEmptyMessage(4);
    }
}
