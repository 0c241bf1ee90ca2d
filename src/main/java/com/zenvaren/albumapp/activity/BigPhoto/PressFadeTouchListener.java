package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.MotionEvent;
import android.view.View;

 /**
  * Same press feedback: 25% opacity on down, full on up or cancel. Returning false leaves the event
  * to other handlers.
  */
 class PressFadeTouchListener implements View.OnTouchListener {

    final RemoteAlbumActivity.SaveBarHolder holder;
    final RemoteAlbumActivity activity;

    PressFadeTouchListener(RemoteAlbumActivity.SaveBarHolder holder, RemoteAlbumActivity activity) {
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
