/*
 * Handles the menu's delete entry: asks PhotoOperator to confirm deletion of the helper's photo,
 * then closes the menu.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.zenvaren.albumapp.mediasave.PhotoOperator;
import com.zenvaren.albumapp.util.AppUtil;

class DeletePhotoClickListener implements View.OnClickListener {
    final PhotoActionHelper helper;

    DeletePhotoClickListener(PhotoActionHelper photoactionhelper) {
        helper = photoactionhelper;
    }

    public void onClick(View v) {
        // Normal photos can be deleted offline; any other photo needs a network connection, and
        // without one the menu just closes with no confirmation shown.
        if (helper.photo.isNormal() || AppUtil.checkNetwork()) {
            PhotoOperator.getInstance().confirmDelete(helper.photo, helper.activity);
        } else {
            if (helper.menuDialog != null) {
                helper.menuDialog.dismiss();
                return;
            }
        }
        if (helper.menuDialog != null) helper.menuDialog.dismiss();
    }
}
