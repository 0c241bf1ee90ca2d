/*
 * Handles a tap on the hd row: selects hd, dismisses the dialog, then reports the choice to the
 * dialog's listener if one is set.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.view.View;

class ConfirmHdClickListener implements View.OnClickListener {
    final AlbumCoverDialog dialog;

    ConfirmHdClickListener(AlbumCoverDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.selectQuality(true);
        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            // Reads the box state after selectQuality(true), so this normally reports hd. If
            // selectQuality failed silently, whatever box state remains decides.
            if (this.dialog.hdRadio.isChecked()) {
                this.dialog.listener.onHdChosen();
            } else {
                this.dialog.listener.onOriginalChosen();
            }
        }
    }
}
