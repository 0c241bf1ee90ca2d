/*
 * The details popup's close button dismisses it, clears the reference so isDetailShowing turns
 * false, then calls hideControls.
 */
package com.zenvaren.albumapp.local;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {

    final PhotoPage deal;

    PopupDismissListener(PhotoPage instance) {
        deal = instance;
    }

    @Override
    public void onClick(View v) {
        deal.detailPopup.dismiss();
        deal.detailPopup = null;
        this.deal.hideControls();
    }
}
