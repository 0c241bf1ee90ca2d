/*
 * Recolours CommentDialog's send button as the input text changes; only afterTextChanged does any
 * work.
 */
package com.zenvaren.albumapp.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

// 输入框文本变化监听
class CommentTextWatcher implements TextWatcher {
    final CommentDialog owner;
    int selectionStart = 0;
    /**
     * Captured from the button the first time text is present, so the restore branch does nothing
     * until at least one green pass has happened.
     */
    private ColorStateList defaultTextColors;

    CommentTextWatcher(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Text changes set the send button to green; it gets its default colours back when the text
     * is cleared.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        selectionStart = owner.commentInput.getSelectionStart();
        // The test is on the cursor position, not the length: text with the cursor at 0 leaves the
        // colour unchanged.
        if (selectionStart > 0) {
            if (defaultTextColors == null) {
                defaultTextColors = owner.sendButton.getTextColors();
            }
            owner.sendButton.setTextColor(Color.parseColor("#26aa41"));  // 发送按钮变绿色
        } else if (editable.length() == 0 && defaultTextColors != null) {
            owner.sendButton.setTextColor(defaultTextColors);
        }
        String tempText = "(" + editable.toString().length() + "/140)";
    }
}
