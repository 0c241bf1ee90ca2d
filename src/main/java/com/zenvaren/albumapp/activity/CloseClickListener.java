/*
 * Click handler that closes the photo comment screen, calling the activity's hideKeyboard() before
 * finish().
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final PhotoCommentActivity activity;

    CloseClickListener(PhotoCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first, then closes the screen.
        this.activity.hideKeyboard();
        this.activity.finish();
    }
}
