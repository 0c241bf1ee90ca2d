/*
 * On the UI thread, shows an album-not-found toast and closes the loading activity.
 */
package com.zenvaren.albumapp.activity.album;

import android.widget.Toast;

class AlbumNotFoundRunnable implements Runnable {
    AlbumNotFoundRunnable(AlbumLoadTask task) {
        this.task = task;
    }

    final AlbumLoadTask task;

    @Override
    public void run()
    {
        Toast.makeText(task.activity, "相册不存在", Toast.LENGTH_SHORT).show();
        task.activity.finish();
    }
}
