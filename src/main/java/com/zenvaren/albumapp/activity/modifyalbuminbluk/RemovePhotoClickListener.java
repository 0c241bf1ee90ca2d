/*
 * Handles the delete entry of the photo menu.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

import com.zenvaren.albumapp.mediasave.PhotoOperator;
import com.zenvaren.albumapp.util.AppUtil;

class RemovePhotoClickListener implements View.OnClickListener {
    final PhotoMenuPopup popup;

    RemovePhotoClickListener(PhotoMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // A photo that is not normal is not offered for deletion while the network is unavailable,
        // and the menu just closes. Otherwise PhotoOperator shows its delete confirmation for the
        // photo, and the menu closes.
        if (!popup.photoInfo.isNormal() && !AppUtil.checkNetwork()) {
            if (popup.menuDialog != null) {
                popup.menuDialog.dismiss();
            }
        }
        else {
            PhotoOperator.getInstance().confirmDelete(popup.photoInfo, popup.activity);
            if (popup.menuDialog != null) {
                popup.menuDialog.dismiss();
            }
        }
    }
}
