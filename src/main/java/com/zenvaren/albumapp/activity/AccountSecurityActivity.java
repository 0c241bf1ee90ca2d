/*
 * Shows the account security screen: onCreate inflates its layout and, when a title bar exists,
 * shows the return button, hides the more button, sets the account security title and attaches a
 * listener for title clicks.
 */
package com.zenvaren.albumapp.activity;

import android.os.Bundle;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;

public class AccountSecurityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security_activity);
        XActionBar actionBar = getTitleBar();
        if (actionBar != null) {
            actionBar.setReturnButtonVisible(true);
            actionBar.setMoreButtonVisible(false);
            actionBar.setTitle(this.getResources().getString(R.string.account_security));
            actionBar.setTitleClickListener(new AccountSecurityFinishListener(this));
        }
    }
}
