/*
 * On a finger press, hides the panel if activity.keyboard reports it visible. Returning false lets
 * the touch continue to the view's own handling.
 */
package com.zenvaren.albumapp.activity;

import android.view.MotionEvent;
import android.view.View;

final class KeyboardVisibleTouchListener
        implements View.OnTouchListener
{
    final PhotoCommentActivity activity;

    KeyboardVisibleTouchListener(PhotoCommentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (activity.keyboard.isKeyboardVisible())) {
            activity.hideKeyboard();
        }
        return false;
    }
}
