/*
 * Click listener that dismisses the EditTextDialog it was constructed with, whatever view was
 * clicked.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    
    final EditTextDialog dialog;
    
    DialogDismissListener2(EditTextDialog dialog) {
        this.dialog = dialog;
    }
    
    public void onClick(View v) {
        dialog.dismiss();
    }

}
