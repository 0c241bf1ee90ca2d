/*
 * Dismisses the preparing dialog when it is cancelled and leaves the fragment's other state as it
 * was.
 */
package com.zenvaren.albumapp.invite;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final InviteFragment fragment;

    ProgressCancelListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
