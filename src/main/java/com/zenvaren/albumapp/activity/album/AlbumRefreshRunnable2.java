/*
 * Wraps a call to the activity's initWeibo so it can be posted or run later as a task.
 */
package com.zenvaren.albumapp.activity.album;

class AlbumRefreshRunnable2 implements Runnable {

    final AlbumActivity activity;

    AlbumRefreshRunnable2(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initWeibo();
    }

}
