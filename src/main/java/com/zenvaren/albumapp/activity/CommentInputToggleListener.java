/*
 * Toggles comment input on the state isKeyboardVisible() reports: if visible it hides the keyboard
 * and sets the toggle icon true. Otherwise it shows the keyboard and sets pendingSend, which
 * KeyboardHeightPreDrawListener reads on the next draw.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

final class CommentInputToggleListener
        implements View.OnClickListener
{
    final PhotoCommentActivity activity;

    CommentInputToggleListener(PhotoCommentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (this.activity.isKeyboardVisible())
        {
            this.activity.editText.requestFocus();
            this.activity.hideKeyboard();
            this.activity.setToggleIcon(true);
            return;
        }
        this.activity.editText.requestFocus();
        this.activity.showKeyboard();
        this.activity.pendingSend = true;
        this.activity.setToggleIcon(false);
    }
}
