/*
 * Task that puts a ViewPagerCompat back into scroll state 0 and then finishes its pending scroll,
 * in that order.
 */
package com.zenvaren.albumapp.extendui;

/**
 * 重置滚动状态信息的任务
 */
class ScrollStateResetRunnable implements Runnable {
    final ViewPagerCompat pager;

    ScrollStateResetRunnable(ViewPagerCompat pager){
        this.pager = pager;
    }

    @Override
    public void run() {
        /**滚动还原状态*/
        pager.setScrollState(0);
        pager.completeScroll();
    }
}
