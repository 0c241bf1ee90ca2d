/*
 * Passes the editor's photo info to PhotoDispatcher. The field is read when run executes, so edits
 * made to photoInfo before then are included.
 */
package com.zenvaren.albumapp.activity;

import com.zenvaren.albumapp.PhotoDispatcher;

class PhotoEditProcessRunnable implements Runnable {
    final PhotoEditActivity activity;

    PhotoEditProcessRunnable(PhotoEditActivity photoEditActivity) {
        this.activity = photoEditActivity;
    }

    // implements java.lang.Runnable
    public void run() {
        PhotoDispatcher.dispatch(activity.photoInfo);
    }
}
