/*
 * Click listener that finishes whatever activity it was built with; the member screen puts it on
 * its title bar.
 */
package com.zenvaren.albumapp.activity.member;

import android.app.Activity;
import android.view.View;

/** Closes the screen it is given. */
class MemberCloseClickListener implements View.OnClickListener {
    final Activity activity;

    MemberCloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
