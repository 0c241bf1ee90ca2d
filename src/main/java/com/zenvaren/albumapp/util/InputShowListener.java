/*
 * Click handler that marks CommentDialog's keyboard as shown and asks the input method to show it
 * for commentInput. The flag is set even when no input manager or focused view is found and the
 * request is skipped.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 点击时弹出软键盘
class InputShowListener implements View.OnClickListener {
    final CommentDialog owner;

    InputShowListener(CommentDialog owner){ this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.keyboardShown = true;
        InputMethodManager inputManager = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((inputManager != null) && (owner.getCurrentFocus() != null)) {
            inputManager.showSoftInput(owner.commentInput, 2);
        }
    }
}
