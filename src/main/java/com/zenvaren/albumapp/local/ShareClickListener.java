/*
 * The share button passes the photo the presenter currently shows to PhotoPage.shareItem, which
 * opens the share dialog.
 */
package com.zenvaren.albumapp.local;

import android.view.View;

import com.zenvaren.albumapp.local.data.MediaItem2;

class ShareClickListener implements View.OnClickListener {

    final PhotoPage deal;

    ShareClickListener(PhotoPage instance) {
        deal = instance;
    }

    @Override
    public void onClick(View v) {
        MediaItem2 item = deal.presenter.getItem(0);
        deal.shareItem(item);
    }
}
