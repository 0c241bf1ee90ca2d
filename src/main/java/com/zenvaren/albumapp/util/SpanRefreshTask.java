/*
 * Animation loop for EmojiSpan: each run advances the frame, requests a redraw and reposts itself,
 * with no stop condition.
 */
package com.zenvaren.albumapp.util;

class SpanRefreshTask implements Runnable {
    final EmojiSpan emojiSpan;

    SpanRefreshTask(EmojiSpan emojiSpan) {
        this.emojiSpan = emojiSpan;
    }

    public void run() {
        ((FrameAnimationDrawable)this.emojiSpan.drawable).advanceFrame();
        this.emojiSpan.updateListener.update();
        // 每100毫秒刷新一帧
        this.emojiSpan.handler.postDelayed(this, 100);
    }
}
