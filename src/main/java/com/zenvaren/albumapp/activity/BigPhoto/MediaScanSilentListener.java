/*
 * Callback for MediaScannerConnection that accepts the scanned path and content URI and discards
 * both. The activity field is never read.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanSilentListener implements MediaScannerConnection.OnScanCompletedListener {
    final LocalAlbumActivity activity;

    MediaScanSilentListener(LocalAlbumActivity localAlbumActivity) {
        this.activity = localAlbumActivity;
    }

    @Override
    public void onScanCompleted(String str, Uri uri) {
    }
}
