/*
 * Recolors the comment screen's send button as the comment text changes. The first time it
 * recolors, it caches the button's original colors so they can be restored once the field is
 * emptied. Only afterTextChanged does any work; the other two callbacks are empty.
 */
package com.zenvaren.albumapp.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher
  implements TextWatcher
{
  final PhotoCommentActivity activity;
  int selectionStart;
  private ColorStateList defaultTextColors;
  
  CommentTextWatcher(PhotoCommentActivity activity)
  {
    this.activity = activity;
    this.selectionStart = 0;
  }
  
  @Override
  public void afterTextChanged(Editable editable)
  {
    this.selectionStart = this.activity.editText.getSelectionStart();
    // A cursor past position 0 counts as text being present. For example, after typing one
    // character the selection start is 1, so the button switches to the fixed color. A cursor at 0
    // with text still after it changes nothing.
    if (this.selectionStart > 0) {
      if (this.defaultTextColors == null) {
        this.defaultTextColors = this.activity.sendButton.getTextColors();
      }
      this.activity.sendButton.setTextColor(Color.parseColor("#26aa41"));
    } else if (editable.length() == 0 && this.defaultTextColors != null) {
      this.activity.sendButton.setTextColor(this.defaultTextColors);
    }
    String str = "(" + editable.toString().length() + "/140)";
  }
  
  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
