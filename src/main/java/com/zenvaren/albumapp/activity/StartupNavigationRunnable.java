/*
 * Leaves the startup screen for MainActivity. Finishing the startup activity right after starting
 * the next one keeps it off the back stack.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;

class StartupNavigationRunnable implements Runnable {
    final StartupActivity activity;

    StartupNavigationRunnable(StartupActivity startupActivity) {
        this.activity = startupActivity;
    }

    // implements java.lang.Runnable
    public void run() {
        Intent intent = new Intent(this.activity, MainActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
