/*
 * Click listener that closes the ReleaseWindow; its dismiss also unregisters the window's
 * broadcast receivers.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ReleaseWindow window;

    DismissClickListener(ReleaseWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
