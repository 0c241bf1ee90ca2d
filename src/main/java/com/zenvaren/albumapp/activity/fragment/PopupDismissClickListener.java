/*
 * Dismisses the owner's exit dialog first, then calls showCloseDialog, so the exit dialog is gone
 * before the close dialog is shown.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final AlbumExitListener popup;

    PopupDismissClickListener(AlbumExitListener popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.owner.exitDialog.dismiss();
        popup.showCloseDialog();
    }
}
