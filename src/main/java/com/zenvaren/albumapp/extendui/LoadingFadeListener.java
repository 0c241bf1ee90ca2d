/*
 * Animation listener for LoadingOverlay.fadeOut: when the fade ends, it removes the overlay
 * through a LoadingHideRunnable.
 */
package com.zenvaren.albumapp.extendui;

import android.os.Handler;
import android.view.animation.Animation;

class LoadingFadeListener implements Animation.AnimationListener {
    final LoadingOverlay overlay;

    LoadingFadeListener(LoadingOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A new Handler binds to the calling thread's looper, so hide runs on a later message of
        // that loop rather than inside the animation callback.
        Handler handler = new Handler();
        handler.post(new LoadingHideRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
