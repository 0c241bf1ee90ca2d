/*
 * Media scan completion callback that ignores both the scanned path and the content uri.
 */
package com.zenvaren.albumapp.activity.album;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanNoOpListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // nothing to do
    }
}
