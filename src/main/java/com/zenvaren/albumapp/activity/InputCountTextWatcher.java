package com.zenvaren.albumapp.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/** Shows how many characters the note holds as it is typed. */
class InputCountTextWatcher implements TextWatcher {
    final NoteAddActivity activity;
    final TextView countView;

    InputCountTextWatcher(NoteAddActivity activity, TextView countView) {
        this.activity = activity;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only this callback acts. After every edit it writes the text's full length into countView.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The length counts UTF-16 chars, so an emoji made of a surrogate pair counts as two.
        countView.setText(String.valueOf(s.length()));
    }
}
