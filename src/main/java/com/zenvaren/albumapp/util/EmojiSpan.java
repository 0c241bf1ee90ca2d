/*
 * Text span that draws the current frame of an animated emoji drawable and keeps it animating: the
 * constructor posts a SpanRefreshTask, which advances the frame and asks the listener to redraw
 * the text. The drawable must be a FrameAnimationDrawable, because getDrawable casts it.
 */
package com.zenvaren.albumapp.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

import com.ixdetec.bqmmsdk.widget.UpdateListener;

public class EmojiSpan extends android.text.style.DynamicDrawableSpan {
    Drawable drawable;
    UpdateListener updateListener;
    Handler handler;

    public EmojiSpan(Drawable drawable, UpdateListener updateListener) {
        // new Handler() binds to the constructing thread's Looper, so a span must be built on a
        // thread that has one.
        this.handler = new Handler();
        this.drawable = drawable;
        this.updateListener = updateListener;
        if (this.handler != null) {
            this.handler.post(new SpanRefreshTask(this));
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int transY;
        Drawable b = getDrawable();
        canvas.save();
        // Aligns the frame's bottom with the line bottom: bottom 50 and frame bottom 40 give
        // transY 10; with ALIGN_BASELINE and descent 8 it becomes 2.
        transY = bottom - b.getBounds().bottom;

        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    @Override
    public Drawable getDrawable() {
        return ((FrameAnimationDrawable)drawable).getCurrentFrame();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        int size = 0;
        Drawable d = getDrawable();
        if (d != null) {
            Rect rect = d.getBounds();
            if (fm != null) {
                // The frame sits wholly above the baseline: ascent is minus its height, for
                // example -40 for bottom 40, and nothing descends.
                fm.ascent = -rect.bottom;
                fm.descent = 0;
                fm.top = fm.ascent;
                fm.bottom = 0;
            }

            // Width is the right edge of the frame bounds; a null frame takes no space.
            size = rect.right;
        }
        return size;
    }
}
