/*
 * EditText that prepares a one-pixel stroke paint in the photo_edit_line_color colour and reads
 * its line metrics on every draw after the text is drawn.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zenvaren.albumapp.R;

public class LineEditView extends EditText {
    private Paint linePaint;
    private Rect lineBounds = new Rect();

    public LineEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(R.color.photo_edit_line_color));
        // Width 1 is in pixels, not scaled by density.
        linePaint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Line metrics are read here, but no lines are drawn
        int scrollY = getScrollY();
        int size = getHeight() + scrollY;

        // One per 20 pixels of width, so 400 px gives 20.
        int lineCount = getWidth() / 20;

        int lineHeight = getLineHeight();
        // Integer division of visible height plus scroll by line height: 600 px at 40 px per line
        // gives 15, and a line height of 0 would throw ArithmeticException.
        int editTextLineNum = size / lineHeight;

        int maxScroll = getExtendedPaddingBottom() - (int) getTextSize() - getExtendedPaddingTop();

        int compoundPadding = getCompoundPaddingBottom();
        int dp = getCompoundDrawablePadding();
        int t = getBaseline();
        int lineNum = getLineCount();

        Rect temp = lineBounds;
    }
}
