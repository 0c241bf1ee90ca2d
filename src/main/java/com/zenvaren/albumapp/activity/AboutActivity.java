/*
 * Shows the about screen. onCreate inflates the layout, sets up the title bar with a return button
 * and a listener on title clicks, then calls setupViews to attach listeners to the feedback,
 * experience and terms entries and to fill in the app version. openUrlInBrowser is a static helper
 * that opens a URL through an ACTION_VIEW intent and reports whether starting it threw.
 */
package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.util.ImageUtils;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    /**
     * 系统内置浏览器打开url
     */
    public static boolean openUrlInBrowser(Context cxt, String url) {
        // result starts true and only the catch sets it to false, so the return value says whether
        // startActivity threw, not whether any page was shown.
        boolean result = true;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            cxt.startActivity(intent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Each view is looked up and null-checked before use, so a layout that lacks one of these ids
     * just skips that entry instead of crashing.
     */
    void setupViews() {
        //用户反馈
        final View feedback = findViewById(R.id.text_feedback);
        if (feedback != null) {
            feedback.setOnClickListener(new AboutFeedbackListener(this));
        }

        final View moreExperience = findViewById(R.id.experience);
        if (moreExperience != null) {
            moreExperience.setOnClickListener(new PlanLinkClickListener(this));
        }

        TextView version = (TextView)findViewById(R.id.text_version);
        if (version != null) {
            // The version string is the fixed prefix "版本V" joined directly to
            // ImageUtils.getAppVersion(), with no separator.
            version.setText("版本V" + ImageUtils.getAppVersion());
        }

        final View useTerms = findViewById(R.id.terms_of_use_and_privacy_policy);
        if (useTerms != null) {
            useTerms.setOnClickListener(new AboutLinkClickListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		XActionBar actionBar = getTitleBar();
        if (actionBar != null) {
			actionBar.setReturnButtonVisible(true);
            actionBar.setMoreButtonVisible(false);
            actionBar.setTitle(this.getResources().getString(com.zenvaren.albumapp.R.string.about));
            actionBar.setTitleClickListener(new AboutFinishListener(this));
        }

		// setupViews runs after setContentView because its findViewById calls need the inflated
		// layout.
		setupViews();
    }
}
