/*
 * Dismisses the upload progress popup when its close image button is clicked.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;

class UploadProgressCloseListener implements View.OnClickListener {
    UploadProgressPopupWindow popup;
    UploadProgressCloseListener(UploadProgressPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
