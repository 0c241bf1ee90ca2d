/*
 * Inline text span that draws whichever frame an AnimatedGifDrawable currently points at, and
 * sizes the line from that frame's bounds. The constructor posts a NextFrameRunnable to a Handler
 * bound to the constructing thread's Looper, so the span must be built on a thread that has one.
 */
package com.ixdetec.bqmmsdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

public class AnimatedImageSpan extends DynamicDrawableSpan {

	/**
     * reference back to my drawable
     */
    Drawable gifDrawable;

    /**
     * ctor
     */
    public AnimatedImageSpan(Drawable  dr) {
        gifDrawable = dr;
        Handler handler = new Handler();
        NextFrameRunnable nextFrame = new NextFrameRunnable(this, handler);
        handler.post(nextFrame);
    }
    
    /**
     * our drawable has it all
     */
    @Override
    public Drawable getDrawable() {
        // The Drawable passed to the constructor must be an AnimatedGifDrawable, or this cast
        // throws.
        return ((AnimatedGifDrawable)gifDrawable).getDrawable();
    }

    /**
     * Return size based on bitmap size -prefer use of accessor over reference to
     * member
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fmi) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fmi != null) {
            // The image sits entirely above the baseline: bounds of 60 by 40 give an ascent and
            // top of -40, a descent and bottom of 0, and a width of 60.
            fmi.ascent = -rect.bottom;
            fmi.descent = 0;

            fmi.top = fmi.ascent;
            fmi.bottom = 0;
        }

        return rect.right;
    }

    /**
     * draw this span
     * 
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        int height = drawable.getBounds().bottom;

        // Lines the image's bottom up with the line bottom. With bottom 100 and height 40 it is
        // drawn from y 60, or from y 52 under ALIGN_BASELINE when the font descent is 8.
        int transY = bottom - height;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
