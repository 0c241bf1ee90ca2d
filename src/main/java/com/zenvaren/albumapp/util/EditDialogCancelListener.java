/*
 * Click handler for EditTextDialog's cancel view that only dismisses the dialog, without any
 * callback.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

class EditDialogCancelListener implements View.OnClickListener
{
    final EditTextDialog owner;
    
    EditDialogCancelListener(EditTextDialog owner) { this.owner = owner; }
    
    @Override
    public void onClick(View v)
    {
        this.owner.dismiss();
    }
}
