/*
 * An EditText that draws a thin line along its bottom edge, coloured by whether the view has
 * focus; both colours are read once at construction and chosen again on every draw.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zenvaren.albumapp.R;

public class BottomLineEditView extends EditText {
	private int normalLineColor = 0;
	private int focusLineColor = 0;
	/**
	 * Reused on each draw so no Rect is allocated per frame.
	 */
	private Rect drawingRect = new Rect();
	private Paint linePaint = new Paint();

	public BottomLineEditView(Context context, AttributeSet attrs) {
		super(context, attrs);

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1.0f);
		normalLineColor = getResources().getColor(R.color.edit_bottom_line_normal);
		focusLineColor = getResources().getColor(R.color.edit_bottom_line_foucs);
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		int count = getHeight() + getScrollY();
		int width = getWidth();

		Rect drawingRect = this.drawingRect;
		// The drawing rect includes the scroll offset, so bottom minus one stays the last visible
		// row after the text scrolls.
		getDrawingRect(drawingRect);
		
		if(isFocused()) {
			linePaint.setColor(focusLineColor);
		} else {
			linePaint.setColor(normalLineColor);
		}
		
		// Drawn after super.onDraw, so the line sits over the background and text.
		canvas.drawLine(0, drawingRect.bottom - 1, 100000, drawingRect.bottom - 1,
				linePaint);
	}
}
