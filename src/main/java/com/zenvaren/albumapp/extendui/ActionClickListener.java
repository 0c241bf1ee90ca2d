/*
 * Click handler that reports a cancel to the share dialog's callback, when one is set, and then
 * dismisses that dialog.
 */
package com.zenvaren.albumapp.extendui;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ShareDialog2 dialog;
    ActionClickListener(ShareDialog2 dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }
        this.dialog.dismiss();
    }
}
