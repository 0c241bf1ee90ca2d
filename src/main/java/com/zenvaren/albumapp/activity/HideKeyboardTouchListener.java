/*
 * Touch handler that hides the system soft keyboard from whichever view holds focus. The input
 * manager and the focused view are both checked for null first, because without a focused view
 * there is no window token to pass.
 */
package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final PhotoCommentActivity activity;

    HideKeyboardTouchListener(PhotoCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent paramMotionEvent) {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(imm == null || this.activity.getCurrentFocus() == null)) {
            imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
        }
        // Returning true consumes every touch, so the view gets no click or scroll handling of its
        // own.
        return true;
    }
}
