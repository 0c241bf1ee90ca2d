/*
 * Closes the AboutActivity captured at construction whenever the view this listener is attached to
 * is clicked.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class AboutFinishListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    AboutFinishListener(AboutActivity activity) {
        this.aboutActivity = activity;
    }

    @Override
    public void onClick(View v) {
        this.aboutActivity.finish();
    }
}
