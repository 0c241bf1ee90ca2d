/*
 * Receives the photo editor's result and replaces the edited photo in the album store. On failure
 * it only closes the editor. On success it shows a loading dialog, closes the editor and builds a
 * new Photo from the saved image plus the old photo's album and place data. It then stores the new
 * photo, deletes the old one and posts both to the adapter's handler as message 7.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Activity;
import android.os.Message;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.ImageUtils;
import com.zenvaren.albumapp.util.LoadingDialog;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class EditResultDelegate implements TuSdkComponent.TuSdkComponentDelegate {

    final ModifyAlbumInblukAdapter adapter;
    final Activity activity;
    final Photo photoInfo;

    EditResultDelegate(ModifyAlbumInblukAdapter adapter, Activity activity, Photo photoInfo){
        this.adapter = adapter;
        this.activity = activity;
        this.photoInfo = photoInfo;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        TLog.d("onEditMultipleComponentReaded: %s | %s", new Object[]{result, error});
        // An error, a null result or a result without image info counts as failure, so no dialog
        // is shown and the store is untouched.
        if (error != null || result == null || result.imageSqlInfo == null) {
            if (lastFragment != null) {
                lastFragment.dismissActivityWithAnim();
            }
            return;
        }

        adapter.progressDialog = LoadingDialog.show(activity,
                R.drawable.anim_update, "修改中...", true, true, new EditResultCancelListener(this));
        if (lastFragment != null) {
            lastFragment.dismissActivityWithAnim();
        }

        ImageSqlInfo imageSqlInfo = result.imageSqlInfo;
        String[] filePaths = imageSqlInfo.path.split("/");
        // The file name is the last path segment: "/sdcard/a/b.jpg" splits into 4 parts and gives
        // "b.jpg", while a path with no slash gives one part and an empty name.
        String fileName = filePaths.length > 1 ? filePaths[filePaths.length - 1] : "";
        // The new timestamp is one more than the original's, and a null locationName becomes an
        // empty string.
        Photo newPhoto = new Photo(photoInfo.timestamp+1, 0, imageSqlInfo.path,
                fileName, photoInfo.address, imageSqlInfo.length, imageSqlInfo.size.width,
                imageSqlInfo.size.height, 0, 0,
                photoInfo.locationName == null ? "" : String.valueOf(photoInfo.locationName), "", imageSqlInfo.orientation,
                0, ImageUtils.randomUuid());
        AlbumDataStore loader = UserCenterHelper.createLoader(activity);

        newPhoto.albumId = photoInfo.albumId;
        newPhoto.locationDesc = photoInfo.locationDesc;
        newPhoto.place = photoInfo.place;
        newPhoto.setAlbumKey(photoInfo.albumKey);
        // The new photo is stored before the old one is deleted.
        loader.addPhotoIfAbsent(newPhoto.albumId, newPhoto);
        loader.deletePhoto(photoInfo, null);

        ModifyAlbumInblukAdapter.PhotoPair photoPair = adapter.new PhotoPair(newPhoto, photoInfo);
        Message msg = new Message();
        msg.what = 7;
        msg.obj = photoPair;
        adapter.handler.sendMessage(msg);
    }
}
