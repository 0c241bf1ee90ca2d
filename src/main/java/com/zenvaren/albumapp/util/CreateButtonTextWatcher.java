/*
 * Toggles an EditTextDialog's confirm view as its text changes. Non-empty text makes the view
 * clickable with the title color, and empty text makes it unclickable with the disabled color. It
 * changes clickability only, not the enabled state, and does nothing when the text or the confirm
 * view is null.
 */
package com.zenvaren.albumapp.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenvaren.albumapp.R;

class CreateButtonTextWatcher implements TextWatcher {
    
    final EditTextDialog dialog;
    
    CreateButtonTextWatcher(EditTextDialog dialog) {
        this.dialog = dialog;
    }
    
    public void afterTextChanged(Editable s) {
    }


    public void beforeTextChanged(CharSequence s, int start, int count,
    int after) {
    }

    
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || dialog.confirmView == null) {
            return ;
        }

        if (s.length() > 0) {
            dialog.confirmView.setClickable(true);
            dialog.confirmView.setTextColor(dialog.context.getResources().getColor(R.color.album_text_color_title));
        } else {
            dialog.confirmView.setClickable(false);
            dialog.confirmView.setTextColor(dialog.context.getResources().getColor(R.color.btn_ok_disable_color));
        }
    }


}
