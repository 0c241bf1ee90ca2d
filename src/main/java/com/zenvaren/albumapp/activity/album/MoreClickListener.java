/*
 * Shows the fragment's more menu for the photo tagged on the clicked edit button, anchored to that
 * view.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.zenvaren.albumapp.model.Photo;

class MoreClickListener implements View.OnClickListener {
    final PhotoListAdapter adapter;

    MoreClickListener(PhotoListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Photo photo = (Photo) view.getTag();
        // The check reads the adapter's albumInfo, while the menu is given the activity's
        // albumInfo.
        if ((photo != null) && (adapter.albumInfo != null) && (adapter.fragment != null)) {
            adapter.fragment.showMoreMenu(photo, this.adapter.activity.albumInfo, view);
        }
    }
}
