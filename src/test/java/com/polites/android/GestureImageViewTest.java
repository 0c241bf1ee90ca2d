package com.polites.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A double tap zooms the fitted image; a drag pans it no further than its edges; a second double tap fits it again. */
@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {

    private static void touch(GestureImageView view, long time, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static void doubleTap(GestureImageView view, long time) {
        touch(view, time, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, time + 50, MotionEvent.ACTION_UP, 100, 100);
        touch(view, time + 150, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, time + 200, MotionEvent.ACTION_UP, 100, 100);
    }

    private static float[] values(GestureImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void doubleTapZoomsAndPanningStaysWithinTheImage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GestureImageView view = new GestureImageView(activity);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 400, 400);
        // fitted: 400 wide, centred vertically
        assertEquals(2f, values(view)[Matrix.MSCALE_X], 0.001f);
        assertEquals(100f, values(view)[Matrix.MTRANS_Y], 0.001f);

        doubleTap(view, 1000);
        assertEquals(4f, values(view)[Matrix.MSCALE_X], 0.001f);
        assertTrue(view.canScrollHorizontally(1));

        // drag far to the left: the image's right edge stops at the view's right edge
        touch(view, 2000, MotionEvent.ACTION_DOWN, 300, 200);
        touch(view, 2050, MotionEvent.ACTION_MOVE, 200, 200);
        touch(view, 2100, MotionEvent.ACTION_MOVE, -2000, 200);
        touch(view, 2150, MotionEvent.ACTION_UP, -2000, 200);
        assertEquals(-400f, values(view)[Matrix.MTRANS_X], 0.001f);
        assertTrue(!view.canScrollHorizontally(1) && view.canScrollHorizontally(-1));

        doubleTap(view, 3000);
        assertEquals(2f, values(view)[Matrix.MSCALE_X], 0.001f);
        assertEquals(0f, values(view)[Matrix.MTRANS_X], 0.001f);
    }
}
