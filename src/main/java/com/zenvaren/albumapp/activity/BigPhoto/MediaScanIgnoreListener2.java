/*
 * Media scanner completion callback for LocalAlbumActivity that ignores the result.
 * onScanCompleted receives the scanned path and URI and uses neither.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanIgnoreListener2 implements MediaScannerConnection.OnScanCompletedListener {
    final LocalAlbumActivity activity;

    MediaScanIgnoreListener2(LocalAlbumActivity localAlbumActivity) {
        this.activity = localAlbumActivity;
    }

    @Override
    public void onScanCompleted(String str, Uri uri) {
    }
}
