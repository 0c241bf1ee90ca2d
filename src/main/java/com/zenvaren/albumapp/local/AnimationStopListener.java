/*
 * Restores input when a view transition ends by relocking the page's top bar and releasing the
 * global click lock that showTransition took before starting.
 */
package com.zenvaren.albumapp.local;

import com.zenvaren.albumapp.AnimationDebug;
import com.zenvaren.albumapp.local.ui.tile.ResultCallback;
import com.zenvaren.albumapp.util.ClickUtil;

class AnimationStopListener implements ResultCallback.AnimationCallback {

    final PhotoPage deal;

    AnimationStopListener(PhotoPage instance) {
        deal = instance;
    }

    @Override
    public void onAnimationStop() {
        AnimationDebug.logStep("should be stop the animation monitor");
        deal.getHost().getTopBar().setLocked(true);
        ClickUtil.unlock();
    }
}
