/*
 * Starts sharing the photo held by the helper. With a network connection it shows the preparing
 * dialog, picks a local file path and runs ShareImageTask on it; without one it skips all of that.
 * The menu is dismissed in both cases.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.util.AppUtil;

class SharePhotoClickListener implements View.OnClickListener {
    final PhotoActionHelper helper;

    SharePhotoClickListener(PhotoActionHelper photoactionhelper) {
        helper = photoactionhelper;
    }

    public void onClick(View v) {
        // Cleared before each attempt so that no Uri from an earlier share stays on the helper.
        helper.photoUri = null;
        if (AppUtil.checkNetwork()) {

            helper.showPreparing();
            String sourcePath;
            // Normal photos share their own file. Other photos prefer the image loader's
            // disk-cache path for the app's target width and height and fall back to filePath,
            // which may itself be null.
            if (helper.photo.isNormal()) {
                sourcePath = helper.photo.filePath;
            } else {
                int targetWidth = AlbumApplication.getInstance().getTargetWidth();
                int targetHeight = AlbumApplication.getInstance().getTargetHeight();
                String opath = com.d.a.imageloader.DiskCache.getInstance().buildCachePath(helper.photo.getPhotoId(), targetWidth, targetHeight);
                if (opath != null) {
                    sourcePath = opath;
                } else {
                    if (helper.photo.filePath != null) {
                        sourcePath = helper.photo.filePath;
                    } else {
                        sourcePath = null;
                    }
                }


            }

            // The task takes its path through the constructor, so execute gets an empty argument
            // array.
            helper.new ShareImageTask(sourcePath).execute(new String[]{});
        }
        if (helper.menuDialog != null) {
            helper.menuDialog.dismiss();
        }
    }
}
