package com.zenvaren.albumapp.activity;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyDismissListener implements View.OnKeyListener {
    final PhotoCommentActivity activity;

    BackKeyDismissListener(PhotoCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Back closes the popup, clears the reference and consumes the
        // event; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.voicePopup.dismiss();
            this.activity.voicePopup = null;
            return true;
        }
        return false;
    }
}
