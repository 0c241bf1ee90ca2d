/*
 * Cancel-button handler that showShareDialogWithAlbum installs: it calls onCancel on the dialog's
 * listener if there is one, then always dismisses the dialog.
 */
package com.zenvaren.albumapp.extendui;

import android.view.View;

class ShareCloseClickListener implements View.OnClickListener {
        final ShareDialog dialog;

        ShareCloseClickListener(ShareDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (this.dialog.listener != null) {
                this.dialog.listener.onCancel();
            }

            this.dialog.dismiss();
        }
    }
