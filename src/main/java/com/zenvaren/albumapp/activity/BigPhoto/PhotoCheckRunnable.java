/*
 * Runnable that AbstractBigPhotoActivity passes to showZoom. Its run method only queries
 * isMarkedDestroyed.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

class PhotoCheckRunnable implements Runnable {
    final AbstractBigPhotoActivity activity;

    PhotoCheckRunnable(AbstractBigPhotoActivity abstractBigPhotoActivity) {
        this.activity = abstractBigPhotoActivity;
    }

    @Override
    public void run() {
        if (this.activity.isMarkedDestroyed()) {
        }
    }
}
