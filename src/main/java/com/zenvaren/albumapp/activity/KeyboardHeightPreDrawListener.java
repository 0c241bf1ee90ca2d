/*
 * Runs before each draw and uses pendingSend to coordinate the activity's keyboard panel with the
 * system keyboard. While pendingSend is set and the keyboard is shown, it copies the measured
 * height onto the panel. Once the keyboard is gone, it shows the panel and clears the flag.
 */
package com.zenvaren.albumapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class KeyboardHeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PhotoCommentActivity activity;

    KeyboardHeightPreDrawListener(PhotoCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onPreDraw() {
        boolean proceed = false;
        if (this.activity.pendingSend) {
            if (this.activity.isKeyboardShown()) {
                ViewGroup.LayoutParams lp = this.activity.keyboard.getLayoutParams();
                int keyboardHeight = this.activity.getKeyboardHeight();
                // Heights of 180 or less are ignored, and an unchanged height skips the writes;
                // for example, 620 against a current 0 sets and saves 620.
                if (keyboardHeight > 180 && keyboardHeight != lp.height) {
                    lp.height = keyboardHeight;
                    this.activity.keyboard.setLayoutParams(lp);
                    this.activity.getPreferences(Activity.MODE_PRIVATE).edit().putInt("last_keyboard_height", keyboardHeight).apply();
                }
            } else {
                // keyboard has closed, so the emoji panel can take its place
                this.activity.showKeyboard();
                this.activity.pendingSend = false;
            }
        } else if (activity.isKeyboardVisible() && activity.isKeyboardShown()) {
            activity.hideKeyboard();
        } else {
            proceed = true;
        }
        // Both pendingSend branches and the hide branch return false, which cancels this draw so
        // the layout change applies first.
        return proceed;
    }
}
