/*
 * Closes the scanned-album screen when the view this listener is attached to is clicked, by
 * finishing the activity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class ScanAlbumFinishListener implements View.OnClickListener {
    final ActivityScanAlbumInfo activity;

    ScanAlbumFinishListener(ActivityScanAlbumInfo activityScanAlbumInfo) {
        this.activity = activityScanAlbumInfo;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
