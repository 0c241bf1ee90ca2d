/*
 * Scan-completion callback tied to a LocalFileTask that takes no action when the media scan
 * reports its path and URI.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanIgnoreListener implements MediaScannerConnection.OnScanCompletedListener{

    final RemoteAlbumActivity.LocalFileTask holder;

    MediaScanIgnoreListener(RemoteAlbumActivity.LocalFileTask holder){
        this.holder=holder;
    }


    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
