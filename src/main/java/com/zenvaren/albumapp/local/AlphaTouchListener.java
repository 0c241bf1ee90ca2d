/*
 * Dims a view to 40% opacity on press and restores full opacity on release or cancel; returning
 * false leaves click handling to the view.
 */
package com.zenvaren.albumapp.local;

import android.view.MotionEvent;
import android.view.View;

final class AlphaTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.4f);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1.0f);
        }
        return false;
    }
}
