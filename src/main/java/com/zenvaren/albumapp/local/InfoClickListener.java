/*
 * The info button hides the bars at once, then opens the details popup 400 ms later through
 * DelayedShowRunnable.
 */
package com.zenvaren.albumapp.local;

import android.view.View;

class InfoClickListener implements View.OnClickListener {

    final PhotoPage owner;

    InfoClickListener(PhotoPage instance) {
        owner = instance;
    }

    @Override
    public void onClick(View v) {
        owner.showControls();
        v.postDelayed(new DelayedShowRunnable(this), 400);
    }
}
