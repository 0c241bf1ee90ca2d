/*
 * Runs deferred page work for numbered messages posted by PhotoPage and its listeners, reading and
 * writing the page's package-visible fields such as currentItem, pendingSeek, suppressUntil and
 * refreshDeadline. Each code maps to one page method or a short decision, and codes without a case
 * are ignored by the default branch. The page's GL root view is handed to the LockedHandler
 * superclass at construction.
 */
package com.zenvaren.albumapp.local;

import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;

import com.zenvaren.albumapp.local.data.MediaItem2;
import com.zenvaren.albumapp.local.ui.GLLock;
import com.zenvaren.albumapp.local.ui.LockedHandler;

class PhotoHandler extends LockedHandler {

    final PhotoPage deal;

    PhotoHandler(PhotoPage instance, GLLock lock) {
        super(lock);
        deal = instance;
    }

    @Override
    public void handleMessage(Message message) {
        boolean active = true;
        MediaItem2 item;
        switch (message.what) {
            case 5:
                deal.onSeekComplete();
                break;
            case 7:
                deal.onAutoAdvanceTick();
                break;
            case 9:
                // Message 9 comes from onInteractionChanged and first releases any seek hold set
                // by PhotoPagerListener.
                deal.pendingSeek = false;
                boolean ready = !deal.photoView.isBusy();
                // A busy view inside the suppressUntil window with more than one item only snaps
                // to 1 and leaves ready false; every other case forces ready true. Example: busy,
                // 100 ms into a 300 ms window with 3 items, only the snap happens.
                if (!ready && SystemClock.uptimeMillis() < deal.suppressUntil && deal.deleteSet.getCount() > 1) {
                    deal.photoView.snapTo(1);
                } else {
                    ready = true;
                }
                if (ready) {
                    // With getTotal above 1, navigation starts and the view snaps to 1; otherwise
                    // the seek is finished and presenter item 0 becomes current.
                    if (deal.deleteSet.getTotal() > 1) {
                        deal.onNavigationStart();
                        deal.photoView.snapTo(1);
                    } else {
                        deal.onSeekComplete();
                        deal.setCurrentItem(deal.presenter.getItem(0));
                    }
                }
                break;
            case 10:
                // The view zooms only when it is idle and the current item carries flag 0x4000.
                if (!deal.photoView.isBusy() && deal.currentItem != null && (deal.currentItem.getFlags() & 0x4000) != 0) {
                    deal.photoView.setZoomed(true);
                }
                break;
            case 11:
                item = deal.currentItem;
                // Nulling first defeats the identity check in setCurrentItem, so the same item is
                // refreshed again.
                deal.currentItem = null;
                deal.setCurrentItem(item);
                break;
            case 12:
                deal.refreshCurrent();
                break;
            case 13:
                deal.onRefreshFinished();
                break;
            case 14:
                // This is the debounce check for scheduleDelayedRefresh: if the deadline has
                // moved, the message reposts itself for the rest. Example: deadline 1350 and now
                // 1250 give delta 100, so message 14 returns 100 ms later.
                final long delta = this.deal.refreshDeadline - SystemClock.uptimeMillis();
                if (delta <= 0) {
                    deal.delayedRefreshPending = false;
                    deal.refreshCurrent();
                } else {
                    deal.handler.sendEmptyMessageDelayed(14, delta);
                }
                break;
            case 15:
                // Cases 15 and 16 act only while obj is still the current item, so results for an
                // item the user has left are dropped.
                if (deal.currentItem != message.obj) {
                    break;
                }
                if (message.arg1 == 0) {
                    active = false;
                }
                Uri uri = deal.currentItem.getPhotoUri();
                if (active) {
                    PhotoPage.buildSendIntent(uri);
                    break;
                }
                break;
            case 16:
                if (deal.currentItem != message.obj) {
                    break;
                }
                // active is still true here, so ok is true exactly when arg1 is nonzero: arg1 1
                // gives true, arg1 0 gives false.
                boolean ok = message.arg1 == 0 ? false : active;
                deal.onPhotoLoaded(ok);
                break;
            default:
                break;
        }
    }
}
