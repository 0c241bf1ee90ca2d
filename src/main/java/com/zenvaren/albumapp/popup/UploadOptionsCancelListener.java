/*
 * Dismisses the upload options popup without starting an upload.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;

class UploadOptionsCancelListener implements View.OnClickListener {
    UploadOptionsPopupWindow popup;
    UploadOptionsCancelListener(UploadOptionsPopupWindow popup) {
        this.popup = popup;
    }
    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
