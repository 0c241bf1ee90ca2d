package com.zenvaren.albumapp.local;

import com.zenvaren.albumapp.local.ui.GLContentPane;

class PageLayoutListener extends GLContentPane {

    final PhotoPage deal;

    PageLayoutListener(PhotoPage instance) {
        deal = instance;
    }

    /**
     * Bounds start at 0,0. For example, left 0, top 0, right 1080, bottom 1920 gives 1080 x 1920.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.deal.photoView.setBounds(0, 0, right - left, bottom - top);
    }
}
