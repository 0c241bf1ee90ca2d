/*
 * Closes the exit-album screen on click by finishing the activity, without setting a result here.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

class ExitFinishClickListener implements View.OnClickListener {
    final ExitFromAlbumActivity activity;

    ExitFinishClickListener(ExitFromAlbumActivity exitfromalbumactivity) {
        activity = exitfromalbumactivity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
