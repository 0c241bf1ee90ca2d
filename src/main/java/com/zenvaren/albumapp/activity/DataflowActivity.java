/*
 * Shows the static traffic-statistics layout under a title bar with a return button and no more
 * button. All setup is in onCreate.
 */
package com.zenvaren.albumapp.activity;

import android.os.Bundle;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;

/**
 * 流量统计页面
 */
public class DataflowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dataflow_activity);
        XActionBar actionBar = getTitleBar();
        // Without a title bar, the page still shows the layout but has no title.
        if (actionBar == null) {
            return;
        }
        actionBar.setReturnButtonVisible(true);
        actionBar.setMoreButtonVisible(false);
        actionBar.setTitle(getResources().getString(R.string.dataflow));
        // Clicking the title closes the page.
        actionBar.setTitleClickListener(new DataflowFinishListener(this));

    }
}
