package com.zenvaren.albumapp.extendui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.c.a.a_2;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            a_2.a(view, 0);
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            a_2.a(view, 1);
            // These reset values undo the fade, shift and scale applied while the page was on the
            // right.
            a_2.d(view, 0);
            a_2.b(view, 1);
            a_2.c(view, 1);
        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            a_2.a(view, 1 - position);

            // Counteract the default slide transition
            a_2.d(view, pageWidth * -position);

            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // At position 0.5 the scale is 0.75 + 0.25 * 0.5 = 0.875, and it reaches MIN_SCALE at
            // position 1.
            a_2.b(view, scaleFactor);
            a_2.c(view, scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            a_2.a(view, 0);
        }
    }

    /**
     * The smallest scale, reached when the page is fully to the right.
     */
    private static final float MIN_SCALE = 0.75f;
}
