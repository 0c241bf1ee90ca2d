/*
 * Applies upload and edit results to the hosting screen on the Looper thread of the adapter that
 * owns this handler. Each message carries a PhotoPair. The new file is handed to the media scanner
 * and the adapter's mediaScanner is reloaded. Then the screen adds the new photo, drops the old
 * one, and the adapter's progressDialog is dismissed.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.model.Photo;

class UploadHandler extends Handler {

    final ModifyAlbumInblukAdapter adapter;

    UploadHandler(ModifyAlbumInblukAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 6: {//图片上传的消息成功，图已经成功传到服务器，是一个异步消息
                // adapter.context must be a ModifyTempPhotoBaseActivity, since this cast sits
                // outside the try below.
                ModifyTempPhotoBaseActivity context = (ModifyTempPhotoBaseActivity) adapter.context;
                ModifyAlbumInblukAdapter.PhotoPair photoPair = (ModifyAlbumInblukAdapter.PhotoPair) msg.obj;
                Photo first = photoPair.first;
                Photo second = photoPair.second;
                MediaScannerConnection.scanFile(AlbumApplication.getInstance(), new String[]{first.filePath}, null, new UploadScanListener(this));
                // refresh local image list
                adapter.mediaScanner.reload();
                try {
                    context.addPhoto(first);
                    context.removePhoto(second);
                    // Message 6 also calls removeFromDeleted and restorePhoto for the new photo,
                    // which message 7 skips.
                    context.removeFromDeleted(first);
                    context.restorePhoto(first);
                } catch (ClassCastException ex) {

                } finally {
                    // Runs whether or not the calls above fail, and needs progressDialog to be
                    // set, or it throws here.
                    adapter.progressDialog.dismiss();
                }

            }
            break;
            case 7: {
                ModifyTempPhotoBaseActivity context = (ModifyTempPhotoBaseActivity) adapter.context;
                ModifyAlbumInblukAdapter.PhotoPair photoPair = (ModifyAlbumInblukAdapter.PhotoPair) msg.obj;
                Photo first = photoPair.first;
                Photo second = photoPair.second;
                MediaScannerConnection.scanFile(AlbumApplication.getInstance(), new String[]{first.filePath}, null, new ModifyScanListener(this));
                // refresh local image list
                adapter.mediaScanner.reload();
                try {
                    context.addPhoto(first);
                    context.removePhoto(second);
                } catch (ClassCastException ex) {

                } finally {
                    adapter.progressDialog.dismiss();
                }

            }
            break;
            default:
                break;
        }

    }

}
