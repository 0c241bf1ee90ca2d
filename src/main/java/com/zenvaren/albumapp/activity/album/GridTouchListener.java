/*
 * Forwards every touch on the header row to the activity's onTouchEvent and returns true. This
 * consumes the event, so the row's own click handling does not run.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.MotionEvent;
import android.view.View;

class GridTouchListener implements View.OnTouchListener {
    final AlbumGridAdapter owner;

    GridTouchListener(AlbumGridAdapter adapter) {
        owner = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.activity.onTouchEvent(event);
        return true;
    }
}
