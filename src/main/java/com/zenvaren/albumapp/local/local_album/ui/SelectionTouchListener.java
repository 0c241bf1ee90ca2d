/*
 * On every cell touch, records whether that touch should select rather than open: true only in
 * select mode inside the tap zone.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.MotionEvent;
import android.view.View;

class SelectionTouchListener implements View.OnTouchListener {
    final SelectionController owner;

    SelectionTouchListener(SelectionController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (owner.isSelectMode()) {
            owner.touchSelecting = owner.isInTapZone(view, event);
        } else {
            owner.touchSelecting = false;
        }

        // The event is left unconsumed, so the grid still delivers the click.
        return false;
    }
}
