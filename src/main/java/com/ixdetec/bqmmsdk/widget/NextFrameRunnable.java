package com.ixdetec.bqmmsdk.widget;

import android.os.Handler;

/** Moves the span's GIF on one frame, then comes back after that frame's duration. */
class NextFrameRunnable implements Runnable {
    private final AnimatedImageSpan span;
    private final Handler handler;

    NextFrameRunnable(AnimatedImageSpan span, Handler handler) {
        this.span = span;
        this.handler = handler;
    }

    @Override
    public void run() {
        AnimatedGifDrawable drawable = (AnimatedGifDrawable) span.gifDrawable;
        if (drawable.getNumberOfFrames() > 1) {
            drawable.nextFrame();
            handler.postDelayed(this, Math.max(drawable.getFrameDuration(), 20));
        }
    }
}
