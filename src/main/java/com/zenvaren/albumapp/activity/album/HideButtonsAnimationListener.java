/*
 * Hides the add button when an animation ends, and hides the grid toggle button too when the
 * static AlbumActivity.gridEnabled flag is set.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;
import android.view.animation.Animation;

class HideButtonsAnimationListener implements Animation.AnimationListener {
    final AlbumActivity activity;

    HideButtonsAnimationListener(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility changes only at the end, so the buttons stay on screen while the hide
        // animation plays.
        activity.addButton.setVisibility(View.INVISIBLE);
        if (AlbumActivity.gridEnabled)
            activity.gridToggleButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
