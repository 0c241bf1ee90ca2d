/*
 * Press feedback: ACTION_DOWN dims the touched view to 25% opacity, and ACTION_UP or ACTION_CANCEL
 * restores full opacity. Other actions such as moves keep the current alpha, and returning false
 * lets the view's click handling still run.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.MotionEvent;
import android.view.View;

class PressAlphaTouchListener implements View.OnTouchListener {

    final RemoteAlbumActivity.SaveBarHolder holder;
    final RemoteAlbumActivity activity;

    PressAlphaTouchListener(RemoteAlbumActivity.SaveBarHolder holder, RemoteAlbumActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.25f);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        return false;
    }
}
