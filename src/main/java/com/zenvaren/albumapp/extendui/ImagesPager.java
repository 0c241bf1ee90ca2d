/*
 * A ViewPager subclass that adds no behaviour of its own. The two-argument constructor lets it be
 * inflated from layout XML.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ImagesPager extends ViewPager {

	public ImagesPager(Context context) {
		super(context);
	}

	public ImagesPager(Context context, AttributeSet set) {
		super(context, set);
	}
}
