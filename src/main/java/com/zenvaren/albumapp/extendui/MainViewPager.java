/*
 * ViewPager whose swiping can be switched off. With paging disabled both touch hooks return false,
 * so it neither takes touches from its children nor consumes them.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainViewPager extends ViewPager {

    /**
     * Starts enabled; setPagingEnabled can change it at any time, taking effect on the next touch
     * event.
     */
    private boolean pagingEnabled = true;

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled == false) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled == false) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean value) {
        pagingEnabled = value;
    }
}
