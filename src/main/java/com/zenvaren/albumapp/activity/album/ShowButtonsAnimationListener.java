/*
 * Makes the add button visible when an animation ends, and also shows the grid toggle button when
 * the static AlbumActivity.gridEnabled flag is set.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;
import android.view.animation.Animation;

class ShowButtonsAnimationListener implements Animation.AnimationListener {
    final AlbumActivity activity;

    ShowButtonsAnimationListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Buttons appear only after the show animation finishes, the reverse of
        // HideButtonsAnimationListener.
        activity.addButton.setVisibility(View.VISIBLE);
        if (AlbumActivity.gridEnabled)
            activity.gridToggleButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
