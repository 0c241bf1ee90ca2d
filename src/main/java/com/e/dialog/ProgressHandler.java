/*
 * Applies progress updates from DownloadProgressDialog to its views. Code 1 sets the size text
 * from the message object, code 2 sets the bar from arg1 and code 3 sets the percentage text; any
 * other code is ignored.
 */
package com.e.dialog;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final DownloadProgressDialog hideDialog;

    ProgressHandler(DownloadProgressDialog hideDialog) {
        super();
        this.hideDialog = hideDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:{
                String sizeString = msg.obj.toString();
                hideDialog.sizeText.setText(sizeString);
                break;
            }
            case 2:{
                Integer progress = Integer.valueOf(msg.arg1);
                hideDialog.progressBar.setProgress(progress.intValue());
                break;
            }
            case 3:{
                String text = msg.obj.toString();
                hideDialog.percentText.setText(text);
                break;
            }
        }
    }
}
