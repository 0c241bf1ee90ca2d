/*
 * Handles the album dialog's cancel button. It dismisses the dialog and clears the helper's popup,
 * group and activity, so no add can start afterwards. callback is kept.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener{

    final AlbumPickerHelper owner;

    CancelClickListener(AlbumPickerHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(owner.popup != null){
            owner.popup.dismiss();
            owner.popup = null;
            owner.selectedGroup = null;
            owner.activity = null;
        }
    }

}
