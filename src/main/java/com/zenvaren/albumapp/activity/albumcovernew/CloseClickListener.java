/*
 * Click handler that finishes the cover selection activity; the activity attaches it to its title
 * view.
 */
package com.zenvaren.albumapp.activity.albumcovernew;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CoverSelectActivity activity;

    CloseClickListener(CoverSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
