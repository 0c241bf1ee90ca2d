/*
 * Handles the bulk-edit entry of the photo menu: it closes the menu dialog if one exists, then
 * opens the bulk address and time editor for the popup's stored album.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

class InblukModifyClickListener implements View.OnClickListener {
    final PhotoMenuPopup popup;

    InblukModifyClickListener(PhotoMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.menuDialog != null) {
            popup.menuDialog.dismiss();
        }
        ModifyAddressTimeInblukActivity.launch(popup.activity, popup.albumInfo);
    }
}
