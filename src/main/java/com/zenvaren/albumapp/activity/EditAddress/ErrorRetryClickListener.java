/*
 * Forwards a tap on the retry button to the owning ErrorRetryView's listener, passing the error
 * code current at click time. When no listener is set, the tap is ignored.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.view.View;

class ErrorRetryClickListener implements View.OnClickListener {

    final ErrorRetryView owner;

    ErrorRetryClickListener(ErrorRetryView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onRetry(owner.errorCode);
        }
    }
}
