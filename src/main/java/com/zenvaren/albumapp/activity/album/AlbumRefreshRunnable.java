package com.zenvaren.albumapp.activity.album;

class AlbumRefreshRunnable implements Runnable {
    AlbumRefreshRunnable(AlbumLoadTask task) {
        this.task = task;
    }

    final AlbumLoadTask task;

    @Override
    public void run() {
        // A screen left while the album was loading is not filled.
        if (task.activity.isFinishing()) {
            return;
        }
        // Fields are bound before fillUi, and both run on the UI thread.
        task.activity.bindAlbumFields();
        task.activity.fillUi();
    }
}
