package com.zenvaren.albumapp.activity.album;

import android.view.View;

class PictureLongClickListener implements View.OnLongClickListener {
    final PhotoListAdapter2 adapter;

    PictureLongClickListener(PhotoListAdapter2 photoListAdapter) {
        adapter = photoListAdapter;
    }

    @Override
    public boolean onLongClick(View view) {
        PhotoListAdapter2.ViewHolder holder = (PhotoListAdapter2.ViewHolder) view.getTag();
        if (holder != null && holder.photoInfo != null) {
            // The picture fragment takes precedence. With neither fragment set, nothing happens.
            if (adapter.pictureFragment != null) {
                adapter.pictureFragment.onPhotoLongClick(holder.photoInfo, adapter.photoSourceType);
            } else if (adapter.albumFragment != null) {
                adapter.albumFragment.onPhotoLongClick(holder.photoInfo, adapter.photoSourceType);
            }
        }
        // Returning false leaves the long press unconsumed, so other long-press handling still
        // runs.
        return false;
    }
}
