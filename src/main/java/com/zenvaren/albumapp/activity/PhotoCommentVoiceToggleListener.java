/*
 * Switches the comment input bar between voice and keyboard mode on each click. It flips
 * voiceEnabled and swaps which controls are visible. Both branches end by calling
 * updateInputState.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;

import com.zenvaren.albumapp.R;

class PhotoCommentVoiceToggleListener
  implements View.OnClickListener
{
  final PhotoCommentActivity activity;

  PhotoCommentVoiceToggleListener(PhotoCommentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    this.activity.voiceEnabled = !this.activity.voiceEnabled;
    // Voice mode puts the keyboard icon on the toggle, so the next tap returns to typing. It also
    // hides the text field, the emoji button and the send button.
    if (this.activity.voiceEnabled)
    {
      this.activity.voiceOrKeyboardButton.setImageResource(R.drawable.comment_keyboard_icon);
      this.activity.voiceBtn.setVisibility(View.VISIBLE);
      this.activity.editText.setVisibility(View.GONE);
      this.activity.emojiButton.setVisibility(View.GONE);
      this.activity.sendButton.setVisibility(View.GONE);
      InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // The soft keyboard is hidden only when the service exists and some view has focus, because
      // the window token is taken from the focused view.
      if ((imm != null) && (this.activity.getCurrentFocus() != null)) {
        imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
      }
      this.activity.updateInputState();
    }
    else
    {
      this.activity.voiceOrKeyboardButton.setImageResource(R.drawable.comment_voice_icon);
      this.activity.voiceBtn.setVisibility(View.GONE);
      this.activity.editText.setVisibility(View.VISIBLE);
      this.activity.editText.requestFocus();
      this.activity.emojiButton.setVisibility(View.VISIBLE);
      this.activity.sendButton.setVisibility(View.VISIBLE);
      // Returning to keyboard mode also re-enables input and moves focus to the text field.
      this.activity.setInputEnabled(true);
      this.activity.updateInputState();
    }
  }
}
