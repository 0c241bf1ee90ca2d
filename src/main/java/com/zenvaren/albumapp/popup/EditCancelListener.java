/*
 * Dismisses the unpublished-edits prompt when its cancel image button is clicked.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;

class EditCancelListener implements View.OnClickListener {

    AlbumEditPopupWindow popup;
    EditCancelListener(AlbumEditPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
