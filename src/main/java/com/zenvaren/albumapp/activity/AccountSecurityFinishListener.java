/*
 * Closes the account security screen when the view this listener is attached to is clicked, by
 * calling finish on the activity it was built with.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class AccountSecurityFinishListener implements View.OnClickListener {
    final AccountSecurityActivity activity;

    AccountSecurityFinishListener(AccountSecurityActivity accountSecurityActivity) {
        this.activity = accountSecurityActivity;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        activity.finish();
    }
}
