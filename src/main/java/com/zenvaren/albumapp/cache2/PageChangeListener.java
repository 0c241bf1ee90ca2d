/*
 * Page listener for the ViewPager. While a page drag or settle is under way the producer is
 * disabled. When a page is selected it becomes the data source's position, the producer's one-page
 * range and the prefetch target, and its first source item gets the full bind.
 */
package com.zenvaren.albumapp.cache2;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PageViewUploader uploader;

    PageChangeListener(PageViewUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (uploader.producer != null) {
            boolean scrolling = (state != ViewPager.SCROLL_STATE_IDLE);
            if (scrolling) {
                uploader.producer.setEnabled(false);
            } else {
                uploader.producer.setEnabled(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (uploader.producer != null) {
            uploader.controller.getDataSource().setInPosition(position);
            uploader.producer.setEnabled(true);
            uploader.producer.notifyRangeChanged(position, 1);
            uploader.controller.prefetch();
            // getBounds gives the page's source range. Its start is updated with updateEntity
            // true, so both bindItem overloads run.
            Range range = uploader.producer.getProvider().getBounds(position);
            uploader.updateItem(range.start, 0, true);
        }
    }

}
