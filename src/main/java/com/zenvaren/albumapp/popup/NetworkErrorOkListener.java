/*
 * Dismisses the network error popup; it is attached to the close image button, not the OK button.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;

class NetworkErrorOkListener implements View.OnClickListener {
    NetworkErrorPopupWindow popup;
    NetworkErrorOkListener(NetworkErrorPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
