/*
 * Opens the clear-all confirmation dialog when its view is clicked. It passes a
 * ClearConfirmListener that holds this listener, so the task that runs later can reach the
 * activity through it.
 */
package com.zenvaren.albumapp.activity.message;

import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class ClearDialogClickListener implements View.OnClickListener {

    /**
     * Read by ClearMessagesTask as parent.parent.activity.
     */
    final CoverMessageActivity activity;
    
    ClearDialogClickListener(CoverMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        AppUtil.showDialog(activity,
                AppUtil.getString(R.string.clear_message_dlg_title),
                AppUtil.getString(R.string.clear_message_dlg_content),
                AppUtil.getString(R.string.confirm),
                AppUtil.getString(R.string.cancel),
                null, new ClearConfirmListener(this));
    }
    
}
