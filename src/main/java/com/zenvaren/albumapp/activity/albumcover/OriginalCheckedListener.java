/*
 * Reacts to the original check box changing state and mirrors it into selectQuality with the value
 * inverted, since selectQuality takes true for hd. It reports the choice without dismissing.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.widget.CompoundButton;

class OriginalCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AlbumCoverDialog dialog;

    OriginalCheckedListener(AlbumCoverDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.dialog.selectQuality(!isChecked);
        if (this.dialog.listener != null) {
            // Unchecking the original box is reported as an hd choice.
            if (!isChecked) {
                this.dialog.listener.onHdChosen();
            } else {
                this.dialog.listener.onOriginalChosen();
            }
        }
    }
}
