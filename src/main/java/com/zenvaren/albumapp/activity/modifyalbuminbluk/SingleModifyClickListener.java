/*
 * Handles the single-photo edit entry of the menu: it closes the menu and opens PhotoEditActivity.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvaren.albumapp.activity.PhotoEditActivity;

class SingleModifyClickListener implements View.OnClickListener {
    final PhotoMenuPopup popup;

    SingleModifyClickListener(PhotoMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.menuDialog != null) {
            popup.menuDialog.dismiss();
        }
        Intent intent = new Intent(popup.activity, PhotoEditActivity.class);
        // The photo travels as a serializable extra named extra_photo_info; when no photo is
        // stored, the editor starts without extras.
        if (popup.photoInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_photo_info", popup.photoInfo);
            intent.putExtras(bundle);
        }
        popup.activity.startActivity(intent);
    }
}
