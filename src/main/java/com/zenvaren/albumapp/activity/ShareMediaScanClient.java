/*
 * Has the media scanner index one saved JPEG file, then adds it to the photos being shared. Once
 * connected, it asks the activity's scanner to scan the file. When the scan completes, it
 * disconnects and reloads the local album scanner. It then looks up the item by the same absolute
 * path, adds it to sharedPhotos and signals the activity's handler with message 3.
 */
package com.zenvaren.albumapp.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.zenvaren.albumapp.local.local_album.media.MediaItem;

import java.io.File;

class ShareMediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    final ShareImgsActivity activity;
    final File file;

    ShareMediaScanClient(ShareImgsActivity shareImgsActivity, File file) {
        this.activity = shareImgsActivity;
        this.file = file;
    }

    // implements android.media.MediaScannerConnection$MediaScannerConnectionClient
    public void onMediaScannerConnected() {
        this.activity.scanner.scanFile(this.file.getAbsolutePath(), "image/jpeg");
    }

    // implements android.media.MediaScannerConnection$MediaScannerConnectionClient
    public void onScanCompleted(String s, Uri uri) {
        this.activity.scanner.disconnect();
        // The reload comes before the lookup so that the scanner's index can contain the newly
        // scanned file.
        this.activity.localAlbumScanner.reload();
        MediaItem item = this.activity.localAlbumScanner.getImageByPath(this.file.getAbsolutePath());
        this.activity.sharedPhotos.add(item);
        this.activity.handler.sendEmptyMessage(3);
    }
}
