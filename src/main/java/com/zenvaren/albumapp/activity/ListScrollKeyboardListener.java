/*
 * Scroll listener for the comment list that clears input when the user starts dragging. It first
 * hides the system soft input from the focused view, then calls the activity's hideKeyboard() if
 * isKeyboardShown() reports false at that moment.
 */
package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class ListScrollKeyboardListener implements AbsListView.OnScrollListener {
    final PhotoCommentActivity activity;

    ListScrollKeyboardListener(PhotoCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The keyboard is hidden when the user starts dragging the
        // list; idle and fling do nothing.
        switch (scrollState) {
            // SCROLL_STATE_FLING also falls to default, so only SCROLL_STATE_TOUCH_SCROLL reaches
            // the hiding code; that case needs no break because it is last.
            case SCROLL_STATE_IDLE:
            default:
                return;
            case SCROLL_STATE_TOUCH_SCROLL:
                InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!(imm == null || this.activity.getCurrentFocus() == null)) {
                    imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
                }

                if (!this.activity.isKeyboardShown()) {
                    this.activity.hideKeyboard();
                }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
