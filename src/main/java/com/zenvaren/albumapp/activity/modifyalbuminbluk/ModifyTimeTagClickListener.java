/*
 * Opens the date-time dialog for the section at the tagged position, the same way
 * ModifyTimeClickListener does but without reporting a statistics event.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

class ModifyTimeTagClickListener implements View.OnClickListener {

    final ModifyAlbumInblukAdapter adapter;

    ModifyTimeTagClickListener(ModifyAlbumInblukAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ModifyTempPhotoBaseActivity activity = (ModifyTempPhotoBaseActivity) adapter.context;
        // The tag must be an Integer position; a null or empty collection opens nothing, and the
        // first photo's place goes to the dialog.
        int position = (Integer) v.getTag();
        final ArrayList<Photo> groupAlbums = adapter.collectPhotosInSection(position);
        if (groupAlbums != null && groupAlbums.size() > 0) {
            activity.showDateTimeDialog(groupAlbums, groupAlbums.get(0).place,true);
        }
    }
}
