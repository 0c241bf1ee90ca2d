package com.zenvaren.albumapp.local.anim;

import android.view.animation.Interpolator;

/**
 * A timed animation driven by frame times: start() arms it, each calculate(now) turns the time
 * since the first frame into progress 0..1 through the interpolator and hands it to onUpdate,
 * until the duration has passed.
 */
public abstract class BaseAnimation {

    private static final long NO_ANIMATION = -2;
    private static final long ANIMATION_START = -1;

    private long startTime = NO_ANIMATION;
    private int duration;
    private Interpolator interpolator;

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void start() {
        startTime = ANIMATION_START;
    }

    public boolean isActive() {
        return startTime != NO_ANIMATION;
    }

    /**
     * Returns whether the animation still runs after this frame.
     */
    public boolean calculate(long currentTimeMillis) {
        if (startTime == NO_ANIMATION) {
            return false;
        }
        if (startTime == ANIMATION_START) {
            startTime = currentTimeMillis;
        }
        long elapsed = currentTimeMillis - startTime;
        float progress = duration <= 0 ? 1f : Math.max(0f, Math.min(1f, (float) elapsed / duration));
        onUpdate(interpolator != null ? interpolator.getInterpolation(progress) : progress);
        if (elapsed >= duration) {
            startTime = NO_ANIMATION;
        }
        return startTime != NO_ANIMATION;
    }

    protected abstract void onUpdate(float progress);
}
