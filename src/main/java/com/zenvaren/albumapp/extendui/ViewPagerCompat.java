package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The guide's pager. The support library's ViewPager does the paging, page transforms and saved
 * state; its OnPageChangeListener and PageTransformer are this class's too.
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
