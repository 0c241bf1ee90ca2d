package com.zenvaren.albumapp.util;

import android.graphics.Rect;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.common.tools.LogUtil;

import java.util.ArrayList;

// 键盘布局监听
class KeyboardLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Debounces keyboard show and hide. Heights seen in one burst are collected into
     * keyboardHeights, and KeyboardDebounceTimer applies the largest one.
     */
    final CommentDialog owner;

    KeyboardLayoutListener(CommentDialog owner) { this.owner = owner; }

    /**
     * lastAdjustTime is set after each applied adjustment. Layout passes within 200 ms of it are
     * dropped, so the dialog's own resize is not read as a new keyboard change.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (System.currentTimeMillis() - owner.lastAdjustTime < 200L) { // 距上次调整不足200毫秒，视为抖动忽略
            LogUtil.info("CKY123", "抖动屏蔽");  
        } else {
            Rect rect = new Rect();
            owner.rootLayout.getWindowVisibleDisplayFrame(rect);
            // Example: on a 1920 px screen with a visible frame 1100 px tall, the keyboard height
            // is 820.
            int keyboardHeight = AlbumApplication.getInstance().getScreenHeight() - (rect.bottom - rect.top);  // 计算键盘高度
            if (keyboardHeight != owner.keyboardHeight) {  // 如果键盘高度发生变化
                long currentTime = System.currentTimeMillis();
                // burstStartTime is not moved inside a burst, so a burst is measured from its first
                // change. A later change starts a new list and timer.
                if (currentTime - owner.burstStartTime < 200L) {  // 200毫秒内连续变化，记录高度并重新计时
                    owner.timeoutTimer.cancel();
                    owner.keyboardHeights.add(keyboardHeight);
                    owner.timeoutTimer.start();
                } else {
                    owner.keyboardHeights = new ArrayList();
                    owner.keyboardHeights.add(keyboardHeight);
                    owner.timeoutTimer = new KeyboardDebounceTimer(this, 200L, 200L);
                    owner.burstStartTime = currentTime;
                    owner.timeoutTimer.start();
                }
            }
        }
    }
}
