/*
 * Circular progress view drawn entirely in onDraw as three layers. The first is a full disc in
 * cricleColor, the second a smaller background disc inset by roundWidth. The third is a progress
 * arc 4 px further in, whose sweep is 360 * progress / max degrees. The constructor sets max to
 * 100 and style to FILL, so the arc is drawn as a filled pie slice; the STROKE branch would draw a
 * ring instead. setProgress clamps to max and calls postInvalidate, so it may be called off the UI
 * thread.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvaren.albumapp.util.DensityUtil;

public class RoundProgressBar extends View {
	private Paint paint = new Paint();

	/**
	 * 大圆之间的间距
	 */
	private float roundWidth = 3;
	/**
	 * 大圆的颜色
	 */
	private int cricleColor = Color.parseColor("#A0FFFFFF");
	/**
	 * 内部背景的颜色
	 */
	private int cricleBackgroundColor = Color.parseColor("#72000000");
	/**
	 * 内部展示进度的圆的颜色
	 */
	private int cricleProgressColor = Color.parseColor("#A0FFFFFF");
	/**
	 * 字的颜色
	 */
	private int textColor = Color.parseColor("#80FFFFFF");
	/**
	 * 字的大小
	 */
	private float textSize;

	private int max;
	private int progress;
	private boolean fillEnabled;

	private static final int STROKE = 0;
	private static final int FILL = 1;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        textSize = DensityUtil.spToPx(context, 14);
		max = 100;
		fillEnabled = true;
		style = FILL;

	}

	public int getCricleColor() {
		return cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// The centre and every radius come from getWidth() alone, so the circles are placed as if
		// the view were a square of that side. Example: width 100 gives centre 50 and outer radius
		// 49. With roundWidth 3, the background disc has radius 46, and after the 4 px inset the
		// progress oval spans 8 to 92.
		int center = getWidth() / 2;
		int outerRadius = center;
        paint.setColor(cricleColor);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawCircle(center, center, outerRadius - 1, paint);
		/*
		 * 内部背景的圆
		 */
		int radius = (int) (outerRadius - 1 - roundWidth);
		paint.setColor(cricleBackgroundColor);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, paint);
		/*
		 * 内部展示进度的圆弧
		 */
		radius -= 4;
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleProgressColor);
		RectF oval = new RectF(center - radius, center - radius, center
				+ radius, center + radius);
		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Integer arithmetic: progress 25 of max 100 sweeps 90 degrees, starting at 0 degrees,
			// the 3 o'clock position, and running clockwise.
			canvas.drawArc(oval, 0, 360 * progress / max, false, paint);
			break;
		}
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// At zero progress no arc is drawn, leaving only the two discs.
			if (progress != 0)
				canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
			break;
		}
		}

	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped to max, and negative values have already thrown, so the
		// stored progress stays within 0 to max.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
