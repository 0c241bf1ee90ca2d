/*
 * Cancel-button handler for ShareDialog: it reports onCancel to the dialog's listener when one is
 * set, then dismisses the dialog in either case.
 */
package com.zenvaren.albumapp.extendui;

import android.view.View;

//取消分享
class ShareCancelClickListener implements View.OnClickListener {
        final ShareDialog dialog;

        ShareCancelClickListener(ShareDialog dialog) {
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
