/*
 * Moves an image view's frame from a start rectangle to a target rectangle over time.
 * startAnimation builds a ZoomAnimation, fires onStart, sets the bitmap and posts ZoomInRunnable
 * after the duration plus 100 ms. While the state is running, each onDraw posts ZoomResetRunnable
 * 5 ms later. When animating is set, onDraw also asks getDrawRect for the current rectangle and
 * applies it with setFrame. ZoomAnimation bends elapsed time through a quadratic curve and ends
 * when that curve reaches 1, firing onEnd once.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class AnimZoomImageView extends ImageView {
    /**
     * Null means no animation, and getDrawRect then falls back to originRect or the current
     * bounds.
     */
    AnimationState animState;
    Rect originRect;
    /**
     * Set by startAnimation and cleared by applyDrawRect, so onDraw applies a computed frame only
     * on draws that follow a set.
     */
    boolean animating = false;

    /**
     * Reused rectangle that ZoomAnimation writes each frame's edges into.
     */
    Rect drawRect = new Rect();

    public AnimZoomImageView(Context context) {
        super(context);
    }

    public AnimZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clears animating first, so each set applies one frame; setFrame moves the view to the
     * computed rectangle and invalidate asks for another draw.
     */
    void applyDrawRect() {
        animating = false;
        Rect r = getDrawRect();
        setFrame(r.left, r.top, r.right, r.bottom);
        invalidate();
    }

    public void startAnimation(Bitmap bitmap, Rect originRect, Rect targetRect, AnimZoomImageView.AnimationListener listener) {
        // A null bitmap clears the image and drops any state, with no listener calls.
        if (bitmap == null) {
            setImageBitmap(bitmap);
            animState = null;
            return;
        }

        // Assigns the parameter, which hides the field of the same name; an absent origin starts
        // the zoom from an empty rectangle at 0,0.
        if (originRect == null) {
            originRect = new Rect(0, 0, 0, 0);
        }

        animState = new ZoomAnimation();
        // The bitmap's width-to-height ratio; for example, 400x300 gives 1.333.
        animState.aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        animState.listener = listener;
        // onStart fires here, before the bitmap is set and the view made visible.
        animState.start(originRect, targetRect, ZoomAnimation.DEFAULT_DURATION);

        animating = true;
        // animState now exists, so the override passes the ratio to it again; applyScale is empty,
        // so the rectangles stay as given.
        setImageBitmap(bitmap);
        setVisibility(View.VISIBLE);

        // Runs once the animation duration has passed
        postDelayed(new ZoomInRunnable(this), animState.getDuration() + 100);
    }

    /**
     * Without a state, returns the field originRect if it is set, else the view's current bounds.
     * After that branch drawRect and originRect are one object, so later writes into drawRect
     * change originRect too.
     */
    Rect getDrawRect() {
        if (animState == null) {
            if (originRect == null) {
                drawRect.left = getLeft();
                drawRect.top = getTop();
                drawRect.right = getLeft() + getWidth();
                drawRect.bottom = getTop() + getHeight();
            } else {
                drawRect = originRect;
            }
        } else {
            // A null target from startAnimation becomes the view's bounds at the first frame.
            if (animState.getTarget() == null) {
                Rect r = new Rect();
                r.left = getLeft();
                r.top = getTop();
                r.right = getLeft() + getWidth();
                r.bottom = getTop() + getHeight();
                animState.setTarget(r);
            }
            animState.computeRect(drawRect);
        }

        return drawRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Keeps scheduling ZoomResetRunnable on every draw until the state stops running.
        if (animState != null && animState.isRunning()) {
            postDelayed(new ZoomResetRunnable(this), 5);
        }

        if (animating) {
            applyDrawRect();
        }

        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        if (animState != null && bitmap != null) {
            animState.setAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
        }
    }

    public interface AnimationListener {
        void onStart();
        void onEnd();
    }

    static class ZoomAnimation extends AnimZoomImageView.AnimationState {
        /**
         * Passed to start, but the first computeRect replaces the duration with 300 ms.
         */
        private static int DEFAULT_DURATION = 200;
        /**
         * Curve -1.2f² + 2.2f is 0 at 0, 0.8 at 0.5 and 1 at both five-sixths and 1. It peaks near
         * 1.008 around 0.92, so edges can pass the target by under one percent.
         */
        private static float CURVE_A = -1.2f;
        private static float CURVE_B = 2.2f;
        private static float CURVE_C = 0.0f;

        AnimZoomImageView.QuadraticInterpolator interpolator;

        @Override
        void computeRect(Rect r) {
            // Once stopped, snaps to the target.
            if (!running) {
                r.set(endRect);
                return;
            }

            if (interpolator == null) {
                interpolator = new AnimZoomImageView.QuadraticInterpolator(CURVE_A, CURVE_B, CURVE_C);
                duration = 300;
            }

            // Elapsed time over duration, capped at 1. For example, 150 ms of 300 gives 0.5,
            // curved to 0.8, so a left edge going from 0 to 100 lands at 80 after the int cast
            // truncates.
            long dur = System.currentTimeMillis() - startTime;
            float fraction = 1.0f;

            if (dur < duration) {
                fraction = (float) dur / (float) duration;
            }

            fraction = interpolator.getInterpolation(fraction);
            r.left = startRect.left + (int) ((endRect.left - startRect.left) * fraction);
            r.right = startRect.right + (int) ((endRect.right - startRect.right) * fraction);
            r.top = startRect.top + (int) ((endRect.top - startRect.top) * fraction);
            r.bottom = startRect.bottom + (int) ((endRect.bottom - startRect.bottom) * fraction);
            // The curve reaches 1 from about five-sixths of the duration, roughly 250 ms of 300,
            // so update stops the animation then, before the full time has passed.
            update(fraction);
        }
    };

    /**
     * Base state holding the start and end rects, timing and the running flag. Scaling by aspectRatio
     * happens only when aspectRatio is above 0.
     */
    static class AnimationState {

        /**
         * Stored as given, not copied, so the caller's rectangles are the ones read and scaled.
         */
        Rect startRect;
        Rect endRect;

        long duration;
        long startTime;

        /**
         * 0 means no ratio known yet, which skips scaling.
         */
        float aspectRatio = 0.0f;
        boolean running = false;

        AnimZoomImageView.AnimationListener listener;

        void setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;

            if (this.aspectRatio > 0) {
                applyScale(startRect, this.aspectRatio);
                applyScale(endRect, this.aspectRatio);
            }
        }

        void setTarget(Rect rect) {
            this.endRect = rect;

            if (this.aspectRatio > 0) {
                applyScale(endRect, this.aspectRatio);
            }
        }

        void applyScale(Rect r, float scale) {

        }

        /**
         * Records the start time before firing onStart, so time spent in the listener counts
         * toward the animation.
         */
        void start(Rect start, Rect end, long dur) {
            startRect = start;
            endRect = end;
            duration = dur;
            startTime = System.currentTimeMillis();
            running = true;

            if (listener != null) {
                listener.onStart();
            }

            if (aspectRatio > 0) {
                applyScale(startRect, aspectRatio);
                applyScale(endRect, aspectRatio);
            }
        }

        boolean isRunning() {
            return running;
        }

        long getDuration() {
            return duration;
        }

        /**
         * Moves the animation to that point of its course: from 1 on it has ended, and onEnd
         * fires if no frame has fired it yet.
         */
        void zoomTo(float fraction) {
            update(fraction);
        }

        /**
         * Below 1 nothing changes; the listener is dropped right after onEnd, so it is called at
         * most once.
         */
        public void update(float fraction) {
            if (fraction >= 1.0f) {
                running = false;

                if (listener != null) {
                    listener.onEnd();
                    listener = null;
                }
            }
        }

        void computeRect(Rect r) {
            r = endRect;
        }

        Rect getTarget() {
            return endRect;
        }
    }

    /**
     * Maps an input fraction x to a·x² + b·x + c; the no-argument form gives x², which starts
     * slowly.
     */
    static class QuadraticInterpolator implements Interpolator {
        private final float coefficientA;
        private final float coefficientB;
        private final float coefficientC;

        public QuadraticInterpolator() {
            coefficientA = 1.0f;
            coefficientB = 0.0f;
            coefficientC = 0.0f;
        }

        public QuadraticInterpolator(float a, float b, float c) {
            coefficientA = a;
            coefficientB = b;
            coefficientC = c;
        }

        private float evaluate(float fraction) {
            return coefficientA * fraction * fraction + coefficientB * fraction + coefficientC;
        }

        @Override
        public float getInterpolation(float input) {
            return evaluate(input);
        }
    };
}
