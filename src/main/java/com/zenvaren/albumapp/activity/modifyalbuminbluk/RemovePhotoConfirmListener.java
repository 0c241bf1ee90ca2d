/*
 * Removes one photo from the pending batch when the positive button of a delete dialog is pressed.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.DialogInterface;

import com.zenvaren.albumapp.model.Photo;

class RemovePhotoConfirmListener implements DialogInterface.OnClickListener {
    final ModifyAlbumInblukAdapter adapter;
    final Photo photo;

    RemovePhotoConfirmListener(ModifyAlbumInblukAdapter adapter, Photo photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The adapter's context must be a ModifyTempPhotoBaseActivity, otherwise the cast
            // throws. discardPhoto runs first to record the photo and remove it from deletedList
            // by uid; then removePhoto takes it off the visible list.
            ModifyTempPhotoBaseActivity activity = (ModifyTempPhotoBaseActivity) adapter.context;
            activity.discardPhoto(photo);
            activity.removePhoto(photo);
        }
    }
}
