/*
 * Dismisses the network error popup; it is attached to that popup's OK button.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;

class NetworkErrorAckListener implements View.OnClickListener {
    NetworkErrorPopupWindow popup;
    NetworkErrorAckListener(NetworkErrorPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
