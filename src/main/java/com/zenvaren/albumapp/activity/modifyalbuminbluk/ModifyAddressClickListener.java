/*
 * Reports a click on an address row, then opens the activity's address editor with the photos
 * collected for the row position stored in the view's tag.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

class ModifyAddressClickListener implements View.OnClickListener {

    final ModifyAlbumInblukAdapter adapter;

    ModifyAddressClickListener(ModifyAlbumInblukAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        QHStatAgent.onEvent(v.getContext(), "ClickModifyAddressInModifyInBulkAdapter");
        ModifyTempPhotoBaseActivity activity = (ModifyTempPhotoBaseActivity) adapter.context;
        // The tag must be an Integer position, since a null tag throws on unboxing; a null or
        // empty collection opens nothing.
        int position = (Integer) v.getTag();
        // Collects this address row's group, not the whole day, before opening the address editor.
        final ArrayList<Photo> groupAlbums = adapter.collectPhotosInGroup(position);
        if (groupAlbums != null && groupAlbums.size() > 0) {
            activity.openAddressEditor(groupAlbums);
        }
    }
}
