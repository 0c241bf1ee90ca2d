/*
 * Handles the exit-account item in the popup: it closes the popup, then opens AlbumExitListener's
 * confirm dialog.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;

class ExitAlbumMenuListener implements View.OnClickListener {
    final AlbumExitListener owner;
    ExitAlbumMenuListener(AlbumExitListener owner)
    {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        //dismiss the popup
        owner.owner.exitDialog.dismiss();

        // exitDialog is already set here, because showPopupMenu creates it before showing the
        // popup.
        owner.showExitDialog();
    }
}
