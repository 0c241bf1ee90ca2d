/*
 * Dialog button listener that finishes the owning CaptureActivity, whichever button index it
 * receives.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

class CaptureDialogExitListener implements DialogInterface.OnClickListener {
    final CaptureActivity activity;

    CaptureDialogExitListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
