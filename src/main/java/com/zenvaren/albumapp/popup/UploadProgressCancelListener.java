/*
 * Dismisses the upload progress popup when its cancel-upload button is clicked.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;

class UploadProgressCancelListener implements View.OnClickListener {
    UploadProgressPopupWindow popup;
    UploadProgressCancelListener(UploadProgressPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
