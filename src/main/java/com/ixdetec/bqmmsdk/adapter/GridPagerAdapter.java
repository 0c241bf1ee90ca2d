/*
 * Shows a fixed array of prebuilt GridViews as the pages of a ViewPager. Each page's key is the
 * GridView itself, so isViewFromObject is a plain identity check. The count is fixed by the array
 * given to the constructor.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

public class GridPagerAdapter extends PagerAdapter {

    private final GridView[] gridViews;
    
    public GridPagerAdapter(GridView[] gridViews) {
        this.gridViews = gridViews;
    }

    /**
     * Removes the same array element that instantiateItem added, so a position must be backed by
     * the array for its whole life.
     */
    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView(gridViews[position]);
    }
    
    @Override
    public int getCount() {
        return gridViews.length;
    }
    
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
    
    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView(gridViews[position]);
        // Returning the view as the page key is what lets isViewFromObject compare with ==.
        return gridViews[position];
    }
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
