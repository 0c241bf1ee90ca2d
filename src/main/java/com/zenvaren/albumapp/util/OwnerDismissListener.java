/*
 * Click listener that dismisses the PhotoDescDialog it was constructed with, whichever view was
 * clicked.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

class OwnerDismissListener implements View.OnClickListener {
    
    final PhotoDescDialog dialog;
    
    OwnerDismissListener(PhotoDescDialog dialog) {
        this.dialog = dialog;
    }
    
    public void onClick(View v) {
        dialog.dismiss();
    }

}
