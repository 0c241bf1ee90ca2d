/*
 * Dismisses the simple popup when its cancel image button is clicked.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;

class SimpleCancelListener implements View.OnClickListener {

    SimplePopupWindow popup;
    SimpleCancelListener(SimplePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
