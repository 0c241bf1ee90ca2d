/*
 * Handles a tap on the original row: selects original and reports it to the listener if one is
 * set. Unlike the hd row handler, it leaves the dialog open.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.view.View;

class ConfirmOriginalClickListener implements View.OnClickListener {
    final AlbumCoverDialog dialog;

    ConfirmOriginalClickListener(AlbumCoverDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.selectQuality(false);
        if (this.dialog.listener != null) {
            // Reporting follows the box state left by selectQuality(false) rather than assuming
            // original.
            if (this.dialog.originalRadio.isChecked()) {
                this.dialog.listener.onOriginalChosen();
            } else {
                this.dialog.listener.onHdChosen();
            }
        }
    }
}
