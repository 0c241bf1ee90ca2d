/*
 * Shows the per-photo operation menu when a row's edit button is clicked, using the photo that
 * bindItem set as the button's tag.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.zenvaren.albumapp.model.Photo;

class MoreClickListener2 implements View.OnClickListener {
    final PhotoListAdapter2 adapter;

    MoreClickListener2(PhotoListAdapter2 photoListAdapter) {
        adapter = photoListAdapter;
    }

    @Override
    public void onClick(View view) {
        Photo photoInfo = (Photo) view.getTag();
        // Both the tagged photo and the adapter's albumInfo must be non-null, or the click does
        // nothing.
        if (photoInfo != null && adapter.albumInfo != null) {
            adapter.showOperationMenu(photoInfo, adapter.albumInfo, view);
        }
    }
}
