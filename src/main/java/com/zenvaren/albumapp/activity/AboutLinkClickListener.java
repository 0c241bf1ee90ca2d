/*
 * Click handler for the about screen that opens a fixed software-information web page through
 * AboutActivity.openUrlInBrowser.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

final class AboutLinkClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutLinkClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AboutActivity.openUrlInBrowser(this.activity, "http://photoapp.example/html/software.html");
    }
}
