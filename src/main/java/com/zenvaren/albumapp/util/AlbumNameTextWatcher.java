package com.zenvaren.albumapp.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenvaren.albumapp.R;

/**
 * Enables the next-step view only while the name field holds text, both enabled and clickable, the
 * two that initViews turns off.
 */
class AlbumNameTextWatcher implements TextWatcher {
    
    final CreateAlbumDialog dialog;
    
    AlbumNameTextWatcher(CreateAlbumDialog dialog) {
        this.dialog = dialog;
    }
    
    public void afterTextChanged(Editable s) {
    }


    public void beforeTextChanged(CharSequence s, int start, int count,
    int after) {
    }

    
    public void onTextChanged(CharSequence s, int start, int before,
    int count) {
        // Returns without effect when the dialog has no next-step view.
        if (s == null || dialog.nextStepView == null) {
            return;
        }

        dialog.nextStepView.setClickable(s.length() > 0);
        if (s.length() > 0) {
            dialog.nextStepView.setEnabled(true);
            dialog.nextStepView.setTextColor(dialog.context
            .getResources().getColor(
            R.color.local_album_guide_bg));
        } else {
            dialog.nextStepView.setEnabled(false);
            dialog.nextStepView.setTextColor(dialog.context
            .getResources().getColor(
            R.color.btn_background_color));
        }
    }
}
