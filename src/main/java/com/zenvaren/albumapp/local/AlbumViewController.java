/*
 * Shows one local media set on the host's GL surface as a date-grouped grid and handles selection
 * in it. onCreateWithState builds a TimelineView rendered by a SlotLayoutView, then bindMediaSet
 * picks the set and a MediaItemLoader that feeds the slots. setActive and clearActive resume and
 * pause the loader and the set listener together. Set changes come back through setListener or
 * onContentChanged and rebuild the day sections, while GridListener turns taps and long presses
 * into opening the viewer or changing the GridSelectionManager, whose count goes back to the host
 * through AlbumViewListener.
 */
package com.zenvaren.albumapp.local;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.BigPhoto.PhotoIntentHelper;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.common.screen.ScreenInfo;
import com.zenvaren.albumapp.image.cache.LocalImageSource;
import com.zenvaren.albumapp.local.data.DataChangeListener;
import com.zenvaren.albumapp.local.data.LocalMediaItem;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem2;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.data.TimelineData;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.ui.GridEventDispatcher;
import com.zenvaren.albumapp.local.ui.GridSelectionManager;
import com.zenvaren.albumapp.local.ui.SlotLayoutView;
import com.zenvaren.albumapp.local.ui.TimelineView;
import com.zenvaren.albumapp.util.StatusBarUtil;

import java.util.ArrayList;

/**
 * The photos of one local album by the day they were taken, on the host's GL surface: a
 * TimelineView with a date header per day, SlotLayoutView drawing the thumbnails from a
 * MediaItemLoader. A tap opens the photo in the local viewer, or in selection mode toggles it; a
 * long press starts selection.
 */
public class AlbumViewController extends BaseActivityHelper
        implements GridSelectionManager.SelectionChangeListener, MediaSet.MediaSetListener {

    /**
     * What the controller asks of the screen that hosts it.
     */
    public interface AlbumViewListener {
        /**
         * Called with the manager's total selected count each time one photo's selection changes.
         */
        void showSelectedCount(int count);

        /** The album has no photos left; show all photos instead. */
        void resetToAllPics();

        /** Enter selection mode as the select button does. */
        void triggerSelect();

        /** Leave selection mode as the cancel button does. */
        void triggerCancel();

        /**
         * Called after each rebuild of the day sections, before any resetToAllPics.
         */
        void refreshTitle();
    }

    private static final int PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);

    /**
     * Handed to SlotLayoutView and changed by the gesture handlers; each bindMediaSet leaves
     * selection mode on it and points it at the new set.
     */
    private final GridSelectionManager selectionManager;
    private AlbumViewListener viewListener;
    private TimelineView timelineView;
    private SlotLayoutView slotView;
    private MediaItemLoader loader;
    private MediaSet mediaSet;
    private final GLContentPane rootPane = new GLContentPane() {
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // below the status bar and the folder panel, above the bottom tab
            int panelTop = StatusBarUtil.getStatusBarHeight(activity)
                    + getHost().getFolderPanel().getLayout().getHeight();
            // Coordinates are relative to the pane: with a status bar of 24, a panel of 48, a
            // 1920-high pane and icon size 150, the timeline spans from 72 down to 1770 across the
            // full width.
            timelineView.layout(0, panelTop, right - left,
                    bottom - top - ScreenInfo.getInstance().getIconSize());
        }
    };
    private final DataChangeListener setListener = new DataChangeListener() {
        @Override
        public void onDataChanged() {
            // Posting keeps updateSections, which touches the timeline and the host listener, on
            // the main thread whatever thread reports the change.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSections();
                }
            });
        }
    };

    public AlbumViewController(Activity activity, LocalPhotoFragment host, int mediaType) {
        super(activity, host);
        // The manager is built before any view so onCreateWithState can hand it to the
        // SlotLayoutView.
        selectionManager = new GridSelectionManager(activity, false);
        selectionManager.setSelectionListener(this);
    }

    public void setViewListener(AlbumViewListener listener) {
        viewListener = listener;
    }

    @Override
    public void onCreateWithState(Bundle data, Bundle savedState) {
        super.onCreateWithState(data, savedState);
        // The views must exist before bindMediaSet, which calls slotView.setModel.
        timelineView = new TimelineView(activity, getHost().getGLRootView(), null);
        slotView = new SlotLayoutView(activity, timelineView, selectionManager, PLACEHOLDER_COLOR);
        timelineView.setListener(new GridListener());
        timelineView.setRenderer(slotView);
        rootPane.addComponent(timelineView);
        bindMediaSet(data);
    }

    /**
     * Shows the set at "media-path"; selection starts empty.
     */
    public void bindMediaSet(Bundle data) {
        // Only an active controller has a resumed loader and a registered set listener, so only
        // then are they undone before the set is replaced; on the first bind loader is still null.
        if (loader != null && isActive()) {
            loader.pause();
            mediaSet.removeListener(setListener);
        }
        mediaSet = AlbumApplication.getInstance().getLocalAlbum().findMediaSet(data.getString("media-path"));
        // A missing or unknown media-path falls back to the set at /local/image/-1.
        if (mediaSet == null) {
            mediaSet = AlbumApplication.getInstance().getLocalAlbum().findMediaSet("/local/image/-1");
        }
        // Selection is cleared before the new set is attached, so no photo of the old set stays
        // selected.
        selectionManager.leaveSelectionMode();
        selectionManager.setMediaSet(mediaSet);
        loader = new MediaItemLoader(activity, getHost().getGLRootView(), mediaSet);
        slotView.setModel(loader);
        // While inactive the new loader stays paused and no listener is added; setActive does both
        // later.
        if (isActive()) {
            loader.resume();
            mediaSet.addListener(setListener);
            updateSections();
        }
    }

    @Override
    public void setActive() {
        super.setActive();
        setContentPane(rootPane);
        // loader and mediaSet are used without null checks, so setActive must follow
        // onCreateWithState.
        loader.resume();
        mediaSet.addListener(setListener);
        selectionManager.resume();
        updateSections();
    }

    @Override
    public void clearActive() {
        super.clearActive();
        loader.pause();
        // Without the listener, set changes no longer rebuild sections while inactive; setActive
        // rebuilds them on return.
        mediaSet.removeListener(setListener);
    }

    /**
     * The day headers follow the set's photos; an album left empty gives way to all photos.
     */
    private void updateSections() {
        // The days are regrouped from the whole set on every call, and the timeline gets the total
        // count alongside them.
        ArrayList<TimelineData.DateGroup> days = TimelineData.group(mediaSet);
        timelineView.updateItems(mediaSet.getMediaCount(), days);
        timelineView.invalidate();
        if (viewListener != null) {
            viewListener.refreshTitle();
            // An empty set sends the host back to all photos after its title was refreshed; with
            // no listener set, neither happens.
            if (mediaSet.getMediaCount() == 0) {
                viewListener.resetToAllPics();
            }
        }
    }

    public void setSelectMode(boolean selectMode) {
        selectionManager.setSelectionMode(selectMode);
        timelineView.invalidate();
    }

    public void cancelSelection() {
        selectionManager.leaveSelectionMode();
        timelineView.invalidate();
    }

    public void selectAll() {
        // Marks the photos the loader holds at this moment; photos loaded afterwards are not
        // selected by this call.
        for (int i = 0; i < loader.size(); i++) {
            selectionManager.setSelected(loader.get(i).getPath(), true);
        }
        timelineView.invalidate();
    }

    /**
     * Whether an album's photos are on the surface rather than the folder list.
     */
    public boolean isShowingAlbums() {
        // Both this and isAlbumShown report only whether the controller is active.
        return isActive();
    }

    public boolean isAlbumShown() {
        return isActive();
    }

    public void onSurfaceShown() {
        // Surface visibility pauses or resumes only the loader; the set listener stays as
        // setActive or clearActive left it.
        if (isActive()) {
            loader.resume();
        }
    }

    public void onSurfaceHidden() {
        if (isActive()) {
            loader.pause();
        }
    }

    /**
     * Back leaves selection mode first.
     */
    @Override
    public boolean isBackInterceptEnabled() {
        // Back is consumed while selecting, and leaving goes through the host's triggerCancel as
        // the cancel button does; outside selection mode the host handles Back itself.
        if (selectionManager.inSelectionMode()) {
            if (viewListener != null) {
                viewListener.triggerCancel();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSelectionModeChanged(int mode) {
        timelineView.invalidate();
    }

    @Override
    public void onMediaSetChanged(LocalPhoto key, boolean selected) {
        if (viewListener != null) {
            viewListener.showSelectedCount(selectionManager.getSelectedCount());
        }
    }

    @Override
    public void onContentChanged(MediaSet set, int resultCode) {
        // Rebuilds the sections on the calling thread, unlike setListener, which posts to the UI
        // thread.
        updateSections();
    }

    /**
     * Opens the photo at index in the local viewer over the whole album, as the local grid does.
     */
    private void openPhoto(int index) {
        // Taps that PhotoIntentHelper.isClickAllowed refuses are dropped before any work.
        if (!PhotoIntentHelper.isClickAllowed()) {
            return;
        }
        PhotoIntentHelper.LocalLaunchParams params = new PhotoIntentHelper.LocalLaunchParams();
        params.albumId = mediaSet.getName();
        params.sourceMode = 0;
        params.albumItem = new LocalImageSource();
        params.chooseList = new ArrayList();
        params.startIndex = index;
        params.rect = new Rect();
        // Every loaded photo's localId goes into albumItem in grid order so the viewer can page
        // through the whole album; only the tapped one sets mediaId and rotation. Tapping index 2
        // of five photos inserts all five ids, with startIndex 2.
        for (int i = 0; i < loader.size(); i++) {
            LocalMediaItem item = (LocalMediaItem) loader.get(i);
            if (i == index) {
                params.mediaId = item.localId;
                params.rotation = item.orientation;
            }
            params.albumItem.insert(-1, Integer.valueOf(item.localId));
        }
        params.lifeSource = true;
        Intent intent = PhotoIntentHelper.buildLocalIntent(activity, params);
        if (intent != null) {
            activity.startActivityForResult(intent, 20481);
        }
    }

    private class GridListener extends GridEventDispatcher.GridEventListener {
        @Override
        public void onDown(int index) {
            // The pressed slot is marked until onUp.
            slotView.setPressedIndex(index);
        }

        @Override
        public void onUp(boolean followedByLongPress) {
            if (followedByLongPress) {
                // A long press drops the mark at once; a plain release lets the slot view end the
                // press through setPressedUp.
                slotView.setPressedIndex(-1);
            } else {
                slotView.setPressedUp();
            }
        }

        @Override
        public void onSingleTapUp(int index, boolean hit) {
            // A tap at or beyond the loaded count is ignored, since loader.get would throw
            // IndexOutOfBoundsException.
            if (index >= loader.size()) {
                return;
            }
            MediaItem2 item = loader.get(index);
            if (selectionManager.inSelectionMode()) {
                selectionManager.toggle(item.getPath());
                timelineView.invalidate();
            } else {
                openPhoto(index);
            }
        }

        @Override
        public void onLongTap(int index) {
            if (index >= loader.size()) {
                return;
            }
            // Outside selection mode the host is asked to enter it first; in either case the
            // pressed photo ends selected, as setSelected with true never turns it off.
            if (!selectionManager.inSelectionMode() && viewListener != null) {
                viewListener.triggerSelect();
            }
            selectionManager.setSelected(loader.get(index).getPath(), true);
            timelineView.invalidate();
        }
    }
}
