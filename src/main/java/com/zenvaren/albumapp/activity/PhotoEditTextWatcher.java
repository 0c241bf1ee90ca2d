package com.zenvaren.albumapp.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the description's remaining-characters count up to date as the user types, by the same
 * 140-character rule that PhotoEditActivity shows when it loads the photo.
 */
class PhotoEditTextWatcher implements TextWatcher {
    final PhotoEditActivity activity;

    PhotoEditTextWatcher(PhotoEditActivity photoEditActivity) {
        this.activity = photoEditActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (this.activity.wordCountText != null) {
            this.activity.wordCountText.setText("还可输入" + (140 - editable.toString().length()) + "个字");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
