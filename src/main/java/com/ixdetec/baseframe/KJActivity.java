package com.ixdetec.baseframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base activity of the SDK's screens: onCreate builds the root view (i), then loads data (c) and
 * sets up the widgets (d). Clicks on views that use it as their listener go to widgetClick.
 */
public abstract class KJActivity extends Activity implements View.OnClickListener {

    /** The activity itself, for views built in code. */
    protected Activity a_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_5 = this;
        i();
        c();
        d();
    }

    /** Builds the root view. */
    public abstract void i();

    /** Loads the screen's data. */
    public void c() {
    }

    /** Sets up the widgets. */
    public void d() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
