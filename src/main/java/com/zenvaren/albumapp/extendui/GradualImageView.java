/*
 * Fades a bitmap in over a grey placeholder, drawing the bitmap itself rather than through
 * ImageView. setImageBitmap resets alpha to 10 and starts fading. Each onDraw paints the bitmap
 * stretched into the padded area, or else the placeholder, and while fading posts
 * GradualImageUpdateRunnable 50 ms later. fadeStep adds 30 to alpha and redraws, stopping at 255.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @描述 渐显图片控件
 */

public class GradualImageView extends ImageView {
    static  int PLACEHOLDER_COLOR = Color.parseColor("#FFd0d0d0");
    static int MAX_ALPHA = 255;

    private int alpha = 0;
    private Paint paint;
    Bitmap bitmap;

    boolean fading = false;
    boolean showPlaceholder = true;

    public GradualImageView(Context context) {
        super(context);
        initPaint();
    }

    public GradualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GradualImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    final void fadeStep() {
        // Starting from 10, nine steps reach 280, which is clamped to 255, so a fade takes nine
        // steps.
        alpha += 30;

        if (alpha >= MAX_ALPHA) {
            alpha = MAX_ALPHA;
            fading = false;
        }

        invalidate();
    }

    Rect getDrawRect() {
        int width = getWidth(), height = getHeight();
        int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop();
        // The area inside the padding; the bitmap is stretched to it without keeping its aspect
        // ratio.
        return new Rect(paddingLeft, paddingTop, width - getPaddingRight(), height - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect drawRect = getDrawRect();
        paint.setAlpha(alpha);

        if (bitmap != null) {
            Rect src = new Rect();
            src.left = 0;
            src.top = 0;
            src.right = bitmap.getWidth();
            src.bottom = bitmap.getHeight();
            canvas.drawBitmap(bitmap, src, drawRect, paint);
        } else {
            // setColor also sets the paint's alpha from the colour, so the opaque placeholder
            // ignores the alpha set above.
            paint.setColor(PLACEHOLDER_COLOR);
            canvas.drawRect(drawRect, paint);
        }

        // Only fading schedules another step; showPlaceholder alone posts nothing.
        if (showPlaceholder || fading) {
            if (fading) {
                postDelayed(new GradualImageUpdateRunnable(this), 50);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // super is not called, so ImageView's own drawable is left unchanged and onDraw draws from
        // this field alone.
        this.bitmap = bm;

        if (bitmap == null) {
            showPlaceholder = true;
            fading = false;
            alpha = MAX_ALPHA;
        } else {
            showPlaceholder = false;
            fading = true;
            alpha = 10;
        }

        invalidate();
    }
}
