/*
 * Shows the help and feedback page: a title bar, then a WebView that loads the "/feedback" path
 * under ApiConstants.albumBaseUrl. The title bar is optional. If the layout has no WebView,
 * onCreate stops before any web settings are applied or any page is loaded.
 */
package com.zenvaren.albumapp.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.config.ApiConstants;

/**
 * 帮助反馈页面
 * 
 */
public class HelpAndSupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_and_support_activity);
        XActionBar actionBar = getTitleBar();
        if (actionBar != null) {
            actionBar.setReturnButtonVisible(true);
            actionBar.setMoreButtonVisible(false);
            actionBar.setTitle(getResources().getString(R.string.help_and_support_activity_title));
            actionBar.setTitleClickListener(new HelpFinishListener(this));
        }
        WebView supportView = (WebView) findViewById(R.id.help_and_support_view);
        if (supportView == null) {
            return;
        }
        WebSettings webSettings = supportView.getSettings();
        // JavaScript is enabled for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        // The address is the base URL with "/feedback" appended, so the base must not end in a
        // slash.
        supportView.loadUrl(ApiConstants.albumBaseUrl + "/feedback");
    }
}
