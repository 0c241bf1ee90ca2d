/*
 * Timer that KeyboardLayoutListener starts for each burst of keyboard height changes; its onTick
 * does nothing. When it finishes, it takes the largest height collected in
 * CommentDialog.keyboardHeights and decides whether the keyboard is up. It then updates the
 * dialog's keyboard fields and layout height to match. It also stamps lastAdjustTime, so layout
 * passes caused by that adjustment are ignored for 200 ms.
 */
package com.zenvaren.albumapp.util;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.WindowManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.common.tools.LogUtil;

// 键盘调整计时器
class KeyboardDebounceTimer extends CountDownTimer {
    final KeyboardLayoutListener owner;

    KeyboardDebounceTimer(KeyboardLayoutListener owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {  }

    /**
     * If no heights were recorded, nothing happens and lastAdjustTime is left unchanged.
     */
    @Override
    public void onFinish() {
        LogUtil.info("CKY123", "计时结束");
        if (owner.owner.keyboardHeights.size() != 0) {  // 如果记录到键盘高度
            // Linear scan for the maximum; because it starts at 0, negative heights count as 0.
            int maxKeyboardHeight = 0;
            for (int i = 0; i < owner.owner.keyboardHeights.size(); i++) {
                if (((Integer) owner.owner.keyboardHeights.get(i)).intValue() > maxKeyboardHeight) {
                    maxKeyboardHeight = ((Integer) owner.owner.keyboardHeights.get(i)).intValue();
                }
            }
            // The keyboard counts as visible when it takes over a sixth of the screen. Example: a
            // 1920 px screen gives a 320 px threshold, so heights [150, 830] yield 830 and take
            // the visible branch.
            boolean isKeyboardVisible = maxKeyboardHeight > AlbumApplication.getInstance().getScreenHeight() / 6;
            if (isKeyboardVisible) {
                // Storing the height in keyboardHeight makes the layout listener skip later passes
                // with the same height. The hidden branch resets it to 0.
                owner.owner.keyboardHeight = maxKeyboardHeight;
                owner.owner.keyboardShown = true;
                LogUtil.info("CommentDialog", "true");
                // Both branches re-read the window attributes and apply them again with bottom
                // gravity. They differ only in the keyboard fields and the argument passed to
                // adjustLayoutHeight.
                WindowManager.LayoutParams layoutParams = owner.owner.getWindow().getAttributes();
                owner.owner.getWindow().setGravity(Gravity.BOTTOM);
                owner.owner.getWindow().setAttributes(layoutParams);
                owner.owner.adjustLayoutHeight(true);
            } else {
                owner.owner.keyboardShown = false;
                LogUtil.info("CommentDialog", "false");
                owner.owner.keyboardHeight = 0;
                WindowManager.LayoutParams layoutParams = owner.owner.getWindow().getAttributes();
                owner.owner.getWindow().setGravity(Gravity.BOTTOM);
                owner.owner.getWindow().setAttributes(layoutParams);
                owner.owner.adjustLayoutHeight(false);
            }
            owner.owner.lastAdjustTime = System.currentTimeMillis();
        }
    }
}
