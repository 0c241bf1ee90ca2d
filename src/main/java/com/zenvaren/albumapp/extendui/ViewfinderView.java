/*
 * Camera-preview overlay drawn around the framing rectangle that CameraManager supplies. Each draw
 * darkens the area outside the rectangle, then either paints resultBitmap over it or animates the
 * scan. The scan adds green corner brackets, a scan-line image that moves 5 px down per frame, and
 * the candidate points gathered since the last frame, then schedules a redraw of the rectangle in
 * 10 ms. addPossibleResultPoint, fed through ViewfinderResultCallback, collects points into
 * possibleResults, which onDraw swaps out each frame under that set's lock.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.scan.source.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 * 
 */
public final class ViewfinderView extends View {

	private static final int[] scannerAlphas = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	private static final int POINT_SIZE = 6;
	private static final int OPAQUE = 0xFF;

	private final Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private final int pointColor;
	private int frameIndex;
	private volatile Collection<com.google.zxing.ResultPoint> possibleResults;
	private Collection<com.google.zxing.ResultPoint> lastPossibleResults;
	private int cornerLength;
	/**
	 * Static, so all instances share the value read by the most recently constructed one.
	 */
	private static float density;
	private int scanLineY;
	private int frameBottom;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		density = context.getResources().getDisplayMetrics().density;
		// Corner bracket length is 20 dp, for example 60 px at density 3.
		cornerLength = (int) (20.0f * density);
		paint = new Paint();

		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		pointColor = resources.getColor(R.color.possible_result_points);
		frameIndex = 0;
		possibleResults = new HashSet<com.google.zxing.ResultPoint>(5);
	}

	/**
	 * Set on the first draw that has a framing rectangle, so scanLineY starts at that rectangle's
	 * top.
	 */
	boolean initialized;

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.getInstance().getFramingRect();
		if (frame == null) {
			// With no framing rectangle nothing is drawn and no further redraw is scheduled from
			// here.
			return;
		}

		if (!initialized) {
			initialized = true;
			scanLineY = frame.top;
			frameBottom = frame.bottom;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The side strips reach frame.bottom + 1, and the right and bottom strips start one pixel
		// past the edge, so the rectangle's right and bottom edges count as inside and stay
		// unmasked.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			// With a result bitmap shown, this branch posts no delayed redraw, so the scan
			// animation stops until clearResultBitmap invalidates.
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			// 自绘四角
			// 绿色矩形
			paint.setColor(Color.GREEN);
			// 左上
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
					frame.top + 10, paint);
			// Each corner is two 10 px thick bars of cornerLength, one horizontal and one
			// vertical, drawn inside the rectangle.
			canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top
					+ cornerLength, paint);
			// 右上
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right,
					frame.top + 10, paint);
			canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top
					+ cornerLength, paint);
			// 左下
			canvas.drawRect(frame.left, frame.bottom - 10, frame.left
					+ cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength,
					frame.left + 10, frame.bottom, paint);
			// 右下
			canvas.drawRect(frame.right - cornerLength, frame.bottom - 10,
					frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - 10, frame.bottom - cornerLength,
					frame.right, frame.bottom, paint);

			// The line steps 5 px per frame and wraps to the top once it reaches the bottom: with
			// top 200 and bottom 600, it wraps on the 80th step.
			scanLineY = scanLineY + 5;
			if (scanLineY >= frame.bottom) {
				scanLineY = frame.top;
			}
			Rect linerect = new Rect();
			linerect.left = frame.left;
			linerect.right = frame.right;
			linerect.top = scanLineY;
			// The scan_line bitmap is stretched into a 16 px tall band as wide as the rectangle.
			linerect.bottom = scanLineY + 16;

			BitmapDrawable scanLine = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.scan_line);

			canvas.drawBitmap(scanLine.getBitmap(), null, linerect, paint);

			// The volatile field is read once, so the lock and the swap below act on the same set
			// that producers were adding to.
			Collection<com.google.zxing.ResultPoint> currentPossible = possibleResults;
			Collection<com.google.zxing.ResultPoint> currentLast = lastPossibleResults;
			synchronized (currentPossible) {
				if (currentPossible.isEmpty()) {
					lastPossibleResults = null;
				} else {
					// Producers now add to a fresh set while this batch is drawn opaque at full
					// size and kept as lastPossibleResults; an empty batch clears
					// lastPossibleResults instead.
					possibleResults = new HashSet<com.google.zxing.ResultPoint>(5);
					lastPossibleResults = currentPossible;
					paint.setAlpha(OPAQUE);
					paint.setColor(pointColor);
					for (com.google.zxing.ResultPoint point : currentPossible) {
						// Point coordinates are relative to the framing rectangle, so they are
						// offset by its left and top.
						canvas.drawCircle(frame.left + point.getX(),
								frame.top + point.getY(), POINT_SIZE, paint);
					}
				}
			}
			// currentLast was captured before the swap, so this is the previous frame's batch,
			// redrawn at half alpha and half radius.
			if (currentLast != null) {
				synchronized (currentLast) {
					paint.setAlpha(OPAQUE / 2);
					paint.setColor(pointColor);
					for (com.google.zxing.ResultPoint point : currentLast) {
						canvas.drawCircle(frame.left + point.getX(),
								frame.top + point.getY(), POINT_SIZE / 2, paint);
					}
				}
			}

			// Request another update at the animation interval, but only
			// repaint the framing rect, not the entire viewfinder mask.
			postInvalidateDelayed(10L, frame.left, frame.top, frame.right,
					frame.bottom);
		}
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		// invalidate must be called on the UI thread; the next draw takes the animation branch and
		// restarts the 10 ms redraw loop.
		invalidate();
	}

	public void addPossibleResultPoint(com.google.zxing.ResultPoint point) {
		Collection<com.google.zxing.ResultPoint> points = possibleResults;
		// Locks the set it read. If onDraw swaps that set out meanwhile, the point is added after
		// the draw and shows on the next frame among the faded previous points.
		synchronized (points) {
			points.add(point);
		}
	}

}
