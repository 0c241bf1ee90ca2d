/*
 * Media scan callback that stores the resulting content uri in the result field of the owning
 * ShareImageTask.
 */
package com.zenvaren.albumapp.activity.album;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanResultListener implements MediaScannerConnection.OnScanCompletedListener {
    final PhotoActionHelper.ShareImageTask owner;

    ScanResultListener(PhotoActionHelper.ShareImageTask task) {
        owner = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        owner.result = uri;
    }
}
