/*
 * ProgressBar that draws its percentage as white text centred over the bar. setProgress and
 * setProgressText rebuild the label from progress * 100 / getMax() with integer division, the
 * latter with a prefix. onDraw paints the label after the bar itself.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    String text;
    Paint paint;
    Context context;

    public TextProgressBar(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before truncating, to round to the nearest pixel: 10 sp at a scaled density of
        // 1.75 gives 17.5 + 0.5, so 18 px.
        return (int) (sp * scale + 0.5f);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    public synchronized void setProgressText(String textPrefix, int progress) {
        // Example: progress 37 with max 200 gives 3700 / 200 = 18, so the label is the prefix
        // followed by 18%.
        this.text = textPrefix + String.valueOf(progress * 100 / getMax()) + "%";
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        paint.setAntiAlias(true);
        paint.setTextSize(spToPx(context, 10));
        paint.getTextBounds(text, 0, text.length(), rect);
        // Offsets by the centre of the text bounds so the glyphs themselves, not the drawing
        // origin, sit at the middle of the view.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        this.text = String.valueOf(progress * 100 / getMax()) + "%";
        super.setProgress(progress);
    }

}
