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
            // The picture fragment takes precedence; under the albums tab the adapter shows its own
            // operation menu. With neither fragment set, nothing happens.
            if (adapter.pictureFragment != null) {
                adapter.pictureFragment.onPhotoLongClick(holder.photoInfo, adapter.albumInfo);
            } else if (adapter.albumFragment != null) {
                adapter.showOperationMenu(holder.photoInfo, adapter.albumInfo, view);
            }
        }
        // Returning false leaves the long press unconsumed, so other long-press handling still
        // runs.
        return false;
    }
}
