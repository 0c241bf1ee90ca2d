/*
 * Receives the editor result for a photo edited through a temporary file. On failure it closes the
 * editor and, if deleteSource is set, deletes the temp file. On success it shows a loading dialog,
 * closes the editor and deletes the temp file when asked. It then builds a new Photo from the
 * saved image and the old photo's data and starts an upload thread with the new and old photos.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Activity;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.ImageUtils;
import com.zenvaren.albumapp.util.LoadingDialog;

import java.io.File;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Handles the editor result for a temporary copy of a photo. Saving is handed to the adapter's
 * UploadThread.
 */
class TempFileEditDelegate implements TuSdkComponent.TuSdkComponentDelegate {

    final ModifyAlbumInblukAdapter adapter;
    final Activity activity;
    /**
     * When true, the temp file is deleted on both the failure and the success path.
     */
    final boolean deleteSource;
    final File tempFile;
    final Photo photoInfo;

    TempFileEditDelegate(ModifyAlbumInblukAdapter adapter, Activity activity, boolean deleteSource,
                                File tempFile, Photo photoInfo){
        this.adapter = adapter;
        this.activity = activity;
        this.deleteSource = deleteSource;
        this.tempFile = tempFile;
        this.photoInfo = photoInfo;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        TLog.d("onEditMultipleComponentReaded: %s | %s", new Object[]{result, error});
        if (error != null || result == null || result.imageSqlInfo == null) {
            if (lastFragment != null) {
                lastFragment.dismissActivityWithAnim();
            }
            if (deleteSource) {
                tempFile.getAbsoluteFile().delete();
            }
            return;
        }

        adapter.progressDialog = LoadingDialog.show(activity,
                R.drawable.anim_update, "修改中...", true, true, new TempFileCancelListener(TempFileEditDelegate.this));
        if (lastFragment != null) {
            lastFragment.dismissActivityWithAnim();
        }

        if (deleteSource){
            // Deleting here does not affect the new photo, which takes its path from the editor's
            // saved image rather than from tempFile.
            tempFile.getAbsoluteFile().delete();
        }

        ImageSqlInfo imageSqlInfo = result.imageSqlInfo;
        String[] filePaths = imageSqlInfo.path.split("/");
        String fileName = filePaths.length > 1 ? filePaths[filePaths.length - 1] : "";
        // Built as in EditResultDelegate, with the timestamp plus one, the last path segment as
        // file name and an empty string for a null locationName, but with 2 instead of 0 as the
        // fourteenth argument.
        Photo newPhoto = new Photo(photoInfo.timestamp+1, 0, imageSqlInfo.path,
                fileName, photoInfo.address, imageSqlInfo.length, imageSqlInfo.size.width,
                imageSqlInfo.size.height, 0, 0,
                photoInfo.locationName == null ? "" : String.valueOf(photoInfo.locationName), "", imageSqlInfo.orientation,
                2, ImageUtils.randomUuid());
        newPhoto.albumId = photoInfo.albumId;
        newPhoto.locationDesc = photoInfo.locationDesc;
        // Unlike EditResultDelegate, this copies the uid, sets no albumKey and writes nothing to
        // the store here.
        newPhoto.uid = photoInfo.uid;
        newPhoto.place = photoInfo.place;

        ModifyAlbumInblukAdapter.UploadThread task = adapter.new UploadThread(newPhoto, photoInfo);
        task.start();
    }
}
