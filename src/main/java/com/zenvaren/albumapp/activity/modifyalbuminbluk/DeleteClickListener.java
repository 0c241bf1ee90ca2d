package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Activity;
import android.view.View;

import com.zenvaren.albumapp.model.Photo;

/**
 * The delete mark on a photo of the batch list: asks to remove the photo tagged on the view.
 */
class DeleteClickListener implements View.OnClickListener {
    final ModifyAlbumInblukAdapter adapter;

    DeleteClickListener(ModifyAlbumInblukAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Photo photo = (Photo) v.getTag();
        if (photo != null) {
            adapter.confirmRemovePhoto(photo, (Activity) adapter.context);
        }
    }
}
