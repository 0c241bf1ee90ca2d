/*
 * Base activity that reports each pause and resume to QHStatAgent, after the platform's own
 * handling in super.
 */
package com.zenvaren.albumapp.activity;

import android.app.Activity;

import com.qihoo.sdk.report.QHStatAgent;

public class StatAgentActivity extends Activity {

    @Override
    protected void onPause() {
        super.onPause();
        QHStatAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QHStatAgent.onResume(this);
    }
}
