/*
 * Rotates the shown photo by -90, redraws the view and records the photo in dirtyItems.
 */
package com.zenvaren.albumapp.local;

import android.view.View;

import com.zenvaren.albumapp.local.data.MediaItem2;

class RotateClickListener implements View.OnClickListener {

    final PhotoPage deal;

    RotateClickListener(PhotoPage instance) {
        deal = instance;
    }

    @Override
    public void onClick(View v) {
        MediaItem2 item = deal.presenter.getItem(0);
        if (item != null) {
            item.rotate(-90);
            deal.photoView.refresh();
            // Only queued here; PhotoPage.saveRotations writes the file and media store later.
            deal.dirtyItems.add(item);
        }
    }
}
