/*
 * Mirrors the HD listener: checking the original-size radio unchecks the HD one. The uncheck event
 * this causes there is a no-op, so the pair never loops.
 */
package com.zenvaren.albumapp.popup;

import android.widget.CompoundButton;

class OriginalRadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    UploadOptionsPopupWindow popup;
    OriginalRadioCheckListener(UploadOptionsPopupWindow popup) {
        this.popup = popup;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            popup.hdRadio.setChecked(false);
        }
    }
}
