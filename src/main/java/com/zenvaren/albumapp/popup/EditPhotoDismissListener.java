/*
 * Dismisses the unpublished-edits prompt when the edit-photo button is clicked, with no other
 * action.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;

class EditPhotoDismissListener implements View.OnClickListener {

    AlbumEditPopupWindow popup;
    EditPhotoDismissListener(AlbumEditPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
