/*
 * Opens a tapped photo in the editor, first making sure a local file exists. Normal photos go
 * straight to editLocalPicture. Other photos try, in this order, an image from the disk cache
 * copied into the pictures cache dir, then the file already at filePath, then a download on a new
 * thread when a network is connected.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.PhotoActionHelper;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.LoadingDialog;

import java.io.File;

class PhotoItemClickListener implements View.OnClickListener {

    final ModifyAlbumInblukAdapter adapter;

    PhotoItemClickListener(ModifyAlbumInblukAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any animation or work.
        if (adapter.isRapidClick()) {
            return;
        }
        AnimationUtils mAniU = new AnimationUtils();
        v.startAnimation(mAniU.loadAnimation(adapter.context, R.anim.push_down_small));
        Photo photoInfo = (Photo) v.getTag();
        if (photoInfo == null) {
            return;
        }

        if (!photoInfo.isNormal()) {
            final AlbumApplication instance = AlbumApplication.getInstance();
            final int width = instance.getTargetWidth();
            final int height = instance.getTargetHeight();
            final String photoId = photoInfo.getPhotoId();
            // The cache path depends on the photo id and the application's target width and
            // height.
            final String cacheUri = com.d.a.imageloader.DiskCache.getInstance().buildCachePath(photoId, width, height);
            final File cacheFile = new File(cacheUri);
            String localPath = photoInfo.filePath;
            File localFile = new File(localPath);
            // File.length() returns 0 for a missing file, so this branch needs a cached image with
            // content.
            if (cacheFile.length() != 0L) {
                // copy the cached image into the pictures cache dir under its cache name
                String path = cacheUri.substring(cacheUri.indexOf(".cache"),
                        cacheUri.indexOf(".0")).substring(".cache/".length());
                // Example: the cache path ".../.cache/abc.0" yields "abc", so the copy goes to
                // picturesCacheDir + "abc.jpg".
                localPath = ModifyAlbumInblukAdapter.picturesCacheDir + path + ".jpg";
                int copyResult = PhotoActionHelper.copyFile(cacheUri, localPath);
                // A copy result other than 0, or an empty copied file, leaves the click with no
                // effect.
                if (copyResult == 0) {
                    localFile = new File(localPath);
                    if (localFile.exists() && localFile.length() != 0L) {
                        photoInfo.filePath = localPath;
                        photoInfo.albumId = adapter.albumId;
                        adapter.OnEditPicture(photoInfo, (Activity) adapter.context, false);
                    }
                }
            } else if (localFile.exists()) {
                photoInfo.albumId = adapter.albumId;
                adapter.OnEditPicture(photoInfo, (Activity) adapter.context, false);
            } else {
                boolean connected = com.e.network.NetworkUtils.isAnyNetworkConnected(adapter.context);
                if (connected) {
                    // The loading dialog is stored on the adapter, and DownloadRunnable then
                    // downloads the file and opens the editor from its own thread.
                    adapter.progressDialog = LoadingDialog.show(adapter.context, R.drawable.anim_update, "正在加载，请稍等...", true, true, new DownloadCancelListener(PhotoItemClickListener.this));
                    new Thread(new DownloadRunnable(PhotoItemClickListener.this, (photoInfo))).start();
                } else {
                    Toast.makeText(adapter.context, "网络状况异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            adapter.editLocalPicture(photoInfo, (Activity) adapter.context);
        }
    }
}
