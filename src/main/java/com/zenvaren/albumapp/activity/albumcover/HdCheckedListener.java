/*
 * Reacts to the hd check box changing state. It syncs both boxes and colors through selectQuality,
 * dismisses the dialog and reports the matching choice.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.widget.CompoundButton;

class HdCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AlbumCoverDialog dialog;

    HdCheckedListener(AlbumCoverDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.dialog.selectQuality(isChecked);
        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            // Checked means hd. Unchecked is reported as original, so clearing the hd box also
            // counts as a choice.
            if (isChecked) {
                this.dialog.listener.onHdChosen();
            } else {
                this.dialog.listener.onOriginalChosen();
            }
        }
    }
}
