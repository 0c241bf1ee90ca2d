/*
 * Scan-completion callback that stores the content URI returned by the media scanner into the
 * DownloadTask's resultUri; the scanned path is not kept.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanUriListener implements MediaScannerConnection.OnScanCompletedListener {

    final RemoteAlbumActivity.DownloadTask holder;

    MediaScanUriListener(RemoteAlbumActivity.DownloadTask holder){
        this.holder=holder;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        holder.resultUri = uri;
    }
}
