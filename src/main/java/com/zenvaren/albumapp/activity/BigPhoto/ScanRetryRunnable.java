/*
 * Deferred task that shows LocalAlbumActivity's detail popup, or does nothing when the activity is
 * marked destroyed by the time it runs.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

class ScanRetryRunnable implements Runnable {
    final LocalAlbumActivity activity;

    ScanRetryRunnable(LocalAlbumActivity localAlbumActivity) {
        this.activity = localAlbumActivity;
    }

    @Override
    public void run() {
        if (!this.activity.isMarkedDestroyed()) {
            this.activity.showDetailPopup();
        }
    }
}
