/*
 * Reacts to a finished photo-clean operation for RemoteAlbumActivity. When the album holds one
 * photo or none, it returns RESULT_OK with "result_clean_photo" set to true, dismisses the
 * activity's popup window and closes the activity.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.app.Activity;
import android.content.Intent;

import com.zenvaren.albumapp.mediasave.PhotoOperator.OperationCallback;

class CleanPhotoCallback implements OperationCallback {

    final RemoteAlbumActivity activity;

    CleanPhotoCallback(RemoteAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Object result) {
        // 如果没有照片了、直接返回相册主界面
        if (activity.getAlbum().getSize() <= 1) {
            Intent intent = new Intent();
            intent.putExtra("result_clean_photo", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.popupWindow.dismiss();
            activity.finish();
        }
    }

    /**
     * A failure is ignored: the screen stays open and no result is set.
     */
    @Override
    public void onFailure(final Object result) {
    }
}
