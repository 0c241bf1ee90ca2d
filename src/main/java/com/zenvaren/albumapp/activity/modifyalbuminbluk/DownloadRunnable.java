/*
 * Downloads a remote photo on a background thread. When a non-empty file arrives, it points the
 * photo at that local file and opens it in the editor.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Activity;

import com.zenvaren.albumapp.model.Photo;

import java.io.File;

class DownloadRunnable implements Runnable{

    final PhotoItemClickListener itemClick;
    final Photo photoInfo;

    DownloadRunnable(PhotoItemClickListener itemClick, Photo photoinfo){
        this.itemClick = itemClick;
        this.photoInfo = photoinfo;
    }

    @Override
    public void run() {
        String url = photoInfo.filePath;
        try {
            File downFile = itemClick.adapter.downloadPicture(url);
            if (downFile.exists() && downFile.length() > 0L) {
                // filePath changes from the URL to the local path first; true is passed to
                // OnEditPicture here, where PhotoItemClickListener passes false for files already
                // on disk.
                photoInfo.filePath = downFile.getPath();
                itemClick.adapter.OnEditPicture(photoInfo, (Activity) itemClick.adapter.context, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
