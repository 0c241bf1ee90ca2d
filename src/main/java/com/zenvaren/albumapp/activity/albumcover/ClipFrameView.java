package com.zenvaren.albumapp.activity.albumcover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The cover crop frame laid over the picture: a 4:3 frame across the full width, centred
 * vertically, with the area outside it dimmed. Its listener hears each time the frame is laid out
 * anew, and fits the picture to it.
 */
public class ClipFrameView extends View {
    public interface ClipFrameListener {
        void onClipFrameUpdated();
    }

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private ClipFrameListener listener;
    private int customTopBarHeight = 0;
    private int clipWidth;
    private int clipHeight;
    private int clipLeftMargin;
    private int clipTopMargin;

    public ClipFrameView(Context context) {
        super(context);
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public void setCustomTopBarHeight(int height) {
        this.customTopBarHeight = height;
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public void setLayoutListener(ClipFrameListener listener) {
        this.listener = listener;
    }

    /** Works the frame out again from the view's size. */
    public void reset() {
        clipWidth = getWidth();
        clipHeight = Math.min(getHeight(), clipWidth * 3 / 4);
        clipLeftMargin = 0;
        clipTopMargin = (getHeight() - clipHeight) / 2;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public int getClipLeftMargin() {
        return clipLeftMargin;
    }

    public int getClipTopMargin() {
        return clipTopMargin;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
        if (listener != null && w > 0 && h > 0) {
            listener.onClipFrameUpdated();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int bottom = clipTopMargin + clipHeight;
        canvas.drawRect(0, 0, getWidth(), clipTopMargin, shadePaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(clipLeftMargin, clipTopMargin, clipLeftMargin + clipWidth, bottom, borderPaint);
    }
}
