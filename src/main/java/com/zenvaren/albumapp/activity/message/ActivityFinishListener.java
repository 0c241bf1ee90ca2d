/*
 * Dialog button listener that finishes the activity given at construction whichever button was
 * pressed, since onClick ignores both the dialog and the button id.
 */
package com.zenvaren.albumapp.activity.message;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes the activity when its dialog is answered. */
class ActivityFinishListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ActivityFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
