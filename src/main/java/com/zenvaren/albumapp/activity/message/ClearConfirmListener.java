/*
 * Handles the clear-messages dialog click: on BUTTON1 it starts a background thread running
 * ClearMessagesTask, and any other button does nothing.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Kept so that ClearMessagesTask can reach the activity through parent.parent.
     */
    final ClearDialogClickListener parent;
    
    ClearConfirmListener(ClearDialogClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON1) {
            new Thread(new ClearMessagesTask(this)).start();
        }
    }
    
}
