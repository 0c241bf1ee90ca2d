/*
 * Touch listener for the album list that always returns false. Every event therefore goes on to
 * the list's own scrolling and click handling, and this listener has no effect on them.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.MotionEvent;
import android.view.View;

class AlbumTouchListener implements View.OnTouchListener {
    final AlbumListController owner;

    AlbumTouchListener(AlbumListController controller) {
        owner = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.activity != null) {
        }
        return false;
    }
}
