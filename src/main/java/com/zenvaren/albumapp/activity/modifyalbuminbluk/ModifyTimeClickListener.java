/*
 * Reports a click on a time row and opens the date-time dialog for the photos of the section at
 * the tagged position.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

class ModifyTimeClickListener implements View.OnClickListener {

    final ModifyAlbumInblukAdapter adapter;

    ModifyTimeClickListener(ModifyAlbumInblukAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        QHStatAgent.onEvent(v.getContext(), "ClickModifyTimeInModifyInBulkAdapter");
        ModifyTempPhotoBaseActivity activity = (ModifyTempPhotoBaseActivity) adapter.context;
        int position = (Integer) v.getTag();
        final ArrayList<Photo> groupAlbums = adapter.collectPhotosInSection(position);
        if (groupAlbums != null && groupAlbums.size() > 0) {
            // The first photo's place is passed to the dialog, which the non-empty check above
            // makes possible; the view's tag must be an Integer.
            activity.showDateTimeDialog(groupAlbums, groupAlbums.get(0).place,true);
        }
    }
}
