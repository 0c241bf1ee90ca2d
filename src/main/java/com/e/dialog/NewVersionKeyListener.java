/*
 * Dismisses the dialog when the back key goes down and returns false for every key, so the event
 * is never reported as consumed.
 */
package com.e.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NewVersionKeyListener implements DialogInterface.OnKeyListener {
    final NewVersionDialog.Builder builder;

    NewVersionKeyListener(NewVersionDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
        }
        return false;
    }
}
