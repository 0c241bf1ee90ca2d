/*
 * Closes the share screen when the view this listener is attached to is clicked, by finishing
 * ShareImgsActivity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class ShareImgsFinishListener implements View.OnClickListener {
    final ShareImgsActivity activity;

    ShareImgsFinishListener(ShareImgsActivity shareImgsActivity) {
        this.activity = shareImgsActivity;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
