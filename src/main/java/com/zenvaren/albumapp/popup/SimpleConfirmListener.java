/*
 * Dismisses the simple popup when its confirm button is clicked.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;

class SimpleConfirmListener implements View.OnClickListener {

    SimplePopupWindow popup;
    SimpleConfirmListener(SimplePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
