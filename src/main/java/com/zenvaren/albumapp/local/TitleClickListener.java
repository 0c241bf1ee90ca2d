/*
 * Title tap handler that forwards each click to the host's toggleBars.
 */
package com.zenvaren.albumapp.local;

import android.view.View;

class TitleClickListener implements View.OnClickListener {

    final PhotoPage deal;

    TitleClickListener(PhotoPage instance) {
        deal = instance;
    }

    @Override
    public void onClick(View v) {
        deal.host.toggleBars();
    }
}
