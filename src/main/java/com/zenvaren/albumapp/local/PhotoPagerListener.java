package com.zenvaren.albumapp.local;

import android.os.SystemClock;

import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem2;

class PhotoPagerListener implements PhotoPager.PagerCallback {

    final PhotoPage deal;

    PhotoPagerListener(PhotoPage instance) {
        deal = instance;
    }

    @Override
    public void onPagerReset() {

    }

    /**
     * index is the new page index. With autoAdvance, the move decides what happens. Moving from 0
     * to a higher index zooms in. Moving from 2 to 1 resets the zoom and opens a 300 ms window for
     * message 9. Moving to 0 from 1 or higher re-enables the view and holds the seek.
     */
    @Override
    public void onPageChanged(int index, LocalPhoto photo) {
        MediaItem2 item;
        int oldIndex = deal.currentIndex;
        deal.currentIndex = index;
        deal.updateTitle();
        if (deal.autoAdvance) {
            if (deal.currentIndex > 0) {
                deal.pendingSeek = false;
            }
            if (oldIndex == 0 && deal.currentIndex > 0 && !deal.photoView.isBusy()) {
                deal.photoView.setZoomed(true);
            } else if (oldIndex == 2 && deal.currentIndex == 1) {
                deal.suppressUntil = SystemClock.uptimeMillis() + 300;
                deal.photoView.resetZoom();
            } else if (oldIndex >= 1 && deal.currentIndex == 0) {
                deal.photoView.setEnabled(true);
                deal.pendingSeek = true;
            }
        }
        // While a seek is held, the current item is not updated.
        if (!deal.pendingSeek) {
            if (photo != null) {
                item = deal.presenter.getItem(0);
                if (item != null) {
                    deal.setCurrentItem(item);
                }
            }
            deal.onSeekComplete();
        }
        // Sets the select checkbox to match the new page's selection state.
        if (photo != null) {
            if (deal.viewCallback.isItemSelected(photo)) {
                deal.selectCheckBox.setChecked(true);
            } else {
                deal.selectCheckBox.setChecked(false);
            }
        }
        deal.scheduleAutoHide();
    }

    /**
     * Takes the item once the presenter is idle. While it is busy, the bars are toggled instead.
     */
    @Override
    public void onDataSettled(boolean ready) {
        if (!deal.presenter.isBusy()) {
            MediaItem2 item = deal.presenter.getItem(0);
            if (item != null) {
                deal.setCurrentItem(item);
            }
        } else {
            deal.host.toggleBars();
        }
    }
}
