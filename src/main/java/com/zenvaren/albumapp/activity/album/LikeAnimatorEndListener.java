/*
 * Animation listener that addLike attaches to the like icon's scale animation; at the end it calls
 * only the base adapter's behaviour.
 */
package com.zenvaren.albumapp.activity.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LikeAnimatorEndListener extends AnimatorListenerAdapter {
    final PhotoListAdapter2 adapter;

    LikeAnimatorEndListener(PhotoListAdapter2 photoListAdapter) {
        adapter = photoListAdapter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
