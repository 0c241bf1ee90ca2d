package com.zenvaren.albumapp.util;

import android.view.View;

import com.zenvaren.albumapp.R;

class InputModeClickListener implements View.OnClickListener {
    final CommentDialog owner;

    InputModeClickListener(CommentDialog owner) {
        this.owner = owner;
    }

    /**
     * Toggles input mode; voiceInputMode true means voice mode. Voice mode shows the keyboard icon to
     * switch back, hides the text box and send button, and closes the keyboard. Keyboard mode
     * refocuses the input.
     */
    public void onClick(View v) {
        owner.voiceInputMode = (!owner.voiceInputMode);
        if (owner.voiceInputMode) {
            owner.voiceOrKeyboardButton.setImageResource(R.drawable.comment_keyboard_icon);
            owner.voiceBtnLayout.setVisibility(View.VISIBLE);
            owner.commentInput.setVisibility(View.GONE);
            owner.sendButton.setVisibility(View.GONE);

            owner.toggleKeyboard(false);
            owner.adjustLayoutHeight(false);
        } else {
            owner.voiceOrKeyboardButton.setImageResource(R.drawable.comment_voice_icon);
            owner.voiceBtnLayout.setVisibility(View.GONE);
            owner.commentInput.setVisibility(View.VISIBLE);
            owner.sendButton.setVisibility(View.VISIBLE);

            owner.commentInput.requestFocus();
        }
    }
}
