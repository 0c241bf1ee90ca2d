/*
 * Submits the nickname typed in the dialog. Text containing HTML characters shows a warning and
 * leaves the dialog open. Otherwise the dialog closes and, if the text is not empty,
 * ModifyNickTask is started with the nickname and two empty strings.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.text.TextUtils;
import android.view.View;

import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.EditTextDialog;

class SubmitAlbumClickListener implements View.OnClickListener {
    final AlbumFragment2 fragment;
    final EditTextDialog dialog;

    SubmitAlbumClickListener(AlbumFragment2 fragment, EditTextDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String nickname = dialog.getText();
        if (AppUtil.containsHtmlChars(nickname)) {
            fragment.showSpecialCharWarning(dialog);
        } else {
            dialog.dismiss();
            // Empty input still closes the dialog but sends no request.
            if (!TextUtils.isEmpty(nickname)) {
                fragment.new ModifyNickTask().execute(nickname, "","");
            }
        }
    }
}
