/*
 * Reloads the share URL after UploadStateReceiver has stored a new album id. It reaches the
 * activity through the receiver's activity field and runs on the thread that receiver starts.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

class UpdatedShareUrlLoader implements Runnable {
    final UploadStateReceiver albumReceiver;

    UpdatedShareUrlLoader(UploadStateReceiver receiver) {
        albumReceiver = receiver;
    }

    @Override
    public void run() {
        AlbumApi memberapi = UserCenterHelper.defaultRequest();
        if (memberapi != null) {
            // Reads albumId when run, so the id must already be set by the time the thread starts.
            albumReceiver.activity.shareUrl = memberapi.shareAlbum(albumReceiver.activity.albumId);
        }
    }
}
