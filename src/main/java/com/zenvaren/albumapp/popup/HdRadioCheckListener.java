/*
 * Keeps the two quality radios exclusive: checking the HD choice unchecks the original-size one,
 * while unchecking HD changes nothing.
 */
package com.zenvaren.albumapp.popup;

import android.widget.CompoundButton;

class HdRadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    UploadOptionsPopupWindow popup;
    HdRadioCheckListener(UploadOptionsPopupWindow popup) {
        this.popup = popup;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            popup.originalRadio.setChecked(false);
        }
    }
}
