/*
 * Closes the dialog for taps on the outer root layout and on the cancel button. Taps on the body
 * layout return early without dismissing.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.view.View;

import com.zenvaren.albumapp.R;

class DismissClickListener implements View.OnClickListener {
    final AlbumCoverDialog dialog;

    DismissClickListener(AlbumCoverDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any id other than body_layout reaches dismiss, including root_layout and btncancel.
        if (v.getId() != R.id.root_layout) {
            // Taps inside the dialog body do not dismiss it.
            if (v.getId() == R.id.body_layout) {
                return;
            }
            if (v.getId() == R.id.btncancel) {
            }
        }
        this.dialog.dismiss();
    }
}
