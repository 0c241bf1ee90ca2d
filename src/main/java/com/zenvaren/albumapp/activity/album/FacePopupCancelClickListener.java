/*
 * Dismisses the face popup on click; initView wires it to the popup's cancel button.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

class FacePopupCancelClickListener implements View.OnClickListener {
    final FacePopupDialog dialog;

    FacePopupCancelClickListener(FacePopupDialog popupdialog) {
        dialog = popupdialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
