package com.ixdetec.baseframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base activity of the SDK's screens: onCreate builds the root view (setRootView), then loads data
 * (initData) and sets up the widgets (initWidget). Clicks on views that use it as their listener go
 * to widgetClick.
 */
public abstract class KJActivity extends Activity implements View.OnClickListener {

    /** The activity itself, for views built in code. */
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setRootView();
        initData();
        initWidget();
    }

    /** Builds the root view. */
    public abstract void setRootView();

    /** Loads the screen's data. */
    public void initData() {
    }

    /** Sets up the widgets. */
    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
