/*
 * Receives the end of the media scan that UploadHandler starts for message 6; it keeps the handler
 * but takes no action when the scan finishes.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.media.MediaScannerConnection;
import android.net.Uri;

class UploadScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final UploadHandler handler;

    UploadScanListener(UploadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

}
