/*
 * Confirms the share screen's name dialog. The dialog is closed first. Its text is then passed to
 * shareToAlbumByName only if it is neither null nor empty, so an empty entry just closes the
 * dialog.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.util.EditTextDialog;

class ShareDialogConfirmListener implements View.OnClickListener {
    final ShareImgsActivity activity;
    final EditTextDialog dialog;

    ShareDialogConfirmListener(ShareImgsActivity shareImgsActivity, EditTextDialog editTextDialog) {
        this.activity = shareImgsActivity;
        this.dialog = editTextDialog;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        String shareText = this.dialog.getText();
        if ((shareText != null) && (shareText.length() > 0))
            this.activity.shareToAlbumByName(shareText);
    }
}
