/*
 * Drives a photo viewer screen. onCreateWithState builds the ResultCallback view and picks a
 * presenter: a PhotoPager over a delete-filtered media set when a set path is given, otherwise a
 * SingleItemPresenter. It then wires the toolbar buttons to small listener classes. Deferred work
 * runs as numbered messages on a PhotoHandler, and those listeners and the handler share this
 * class's package-visible fields. onCreateWithState must run first, since it creates the handler,
 * view and presenter; clearActive writes pending rotation edits back to the media store.
 */
package com.zenvaren.albumapp.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.a.b.d;
import com.a.a.b.j;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.extendui.ShareDialog2;
import com.zenvaren.albumapp.local.anim.Transition;
import com.zenvaren.albumapp.local.data.DeleteFilterSet;
import com.zenvaren.albumapp.local.data.HiddenItem;
import com.zenvaren.albumapp.local.data.LocalImage;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.local.data.MediaItem2;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.ui.GLRootView;
import com.zenvaren.albumapp.local.ui.GridSelectionManager;
import com.zenvaren.albumapp.local.ui.Overlay;
import com.zenvaren.albumapp.local.ui.PhotoDetailBinder;
import com.zenvaren.albumapp.local.ui.tile.ResultCallback;
import com.zenvaren.albumapp.util.ClickUtil;
import com.zenvaren.albumapp.util.StatusBarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class PhotoPage extends BaseActivityHelper implements ResultCallback.PositionListener {

    /**
     * A single stateless AlphaTouchListener is shared by every view passed to setTouchFeedback.
     */
    private static final View.OnTouchListener touchListener = new AlphaTouchListener();
    private HiddenItem hiddenItem;
    /**
     * Set by moveToItem, written out by commitPending and dropped by clearPendingItem.
     */
    private LocalPhoto pendingItem;

    /**
     * Supplied through the constructor; it provides the GL root view, the pending check used on
     * taps, and the per-photo selection state read on page changes.
     */
    public interface PhotoViewCallback {

        void onDestroyed();

        void setNavigationLocked(boolean enabled);

        GLRootView getGlRootView();

        boolean isPending();

        boolean isItemSelected(LocalPhoto item);

        void setItemSelected(LocalPhoto item, boolean isSelected);
    }

    /**
     * Data source for the view; the code here always asks it for getItem(0) as the photo being
     * shown.
     */
    public interface PhotoHost extends ResultCallback.PhotoDataSource {

        void onHide();

        void onShow();

        boolean isBusy();

    }

    /**
     * Assigned in onCreateWithState and left null if that method returns early for an empty
     * filtered set.
     */
    PhotoHost presenter;
    private GLRootView glRootView;
    private AlbumApplication app;
    GridSelectionManager headerView;
    ResultCallback photoView;
    PhotoViewCallback viewCallback;
    Handler handler;
    private boolean controlsShown = true;
    private Overlay toolbar;
    private boolean paused;
    private boolean filtered;
    private boolean active3;
    private boolean pendingRefresh;
    PopupWindow detailPopup = null;
    ShareDialog2 shareDialog = null;
    /**
     * Photos rotated by RotateClickListener. Because it is a set, a photo rotated several times is
     * queued once; saveRotations flushes it.
     */
    HashSet<MediaItem2> dirtyItems = new HashSet<MediaItem2>();
    /**
     * Null in single-item mode and when the filter path cannot be found.
     */
    DeleteFilterSet deleteSet;
    int currentIndex = 0;
    MediaItem2 currentItem = null;
    private String rootMediaSetPath;
    private String mediaSetPath;
    private OrientationListener orientationListener;
    private boolean toolbarPending;

    private volatile boolean touchEnabled = true;
    boolean autoAdvance = false;
    boolean delayedRefreshPending = false;
    CheckBox selectCheckBox = null;

    /**
     * Runs only while controlsShown is false: it sets the flag true, shows both bars, disables the
     * orientation listener, re-arms the auto-hide timer and, on a MainActivity, leaves full
     * screen.
     */
    final void hideControls() {
        if (!controlsShown) {
            controlsShown = true;
            host.getTopBar().setVisible(controlsShown);
            host.getBottomBar().setVisible(controlsShown);
            orientationListener.disable();
            scheduleAutoHide();
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = ((MainActivity) getActivity());
                if (activity != null) {
                    activity.disableFullScreen();
                }
            }
        }
    }

    /**
     * Runs only while controlsShown is true: it sets the flag false, hides both bars and removes
     * message 1 so a queued auto-hide cannot fire later, then enters full screen on a
     * MainActivity.
     */
    final void showControls() {
        if (controlsShown) {
            controlsShown = false;
            host.getTopBar().setVisible(controlsShown);
            host.getBottomBar().setVisible(controlsShown);
            handler.removeMessages(1);
            onControlsChanged();
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = ((MainActivity) getActivity());
                if (activity != null) {
                    activity.enableFullScreen();
                }
            }
        }
    }

    /**
     * Removing message 1 first keeps at most one timer queued. A new 3500 ms timer is posted only
     * when the page is not paused and the view is not busy.
     */
    final void scheduleAutoHide() {
        handler.removeMessages(1);
        if (!paused) {
            if (!photoView.isBusy()) {
                handler.sendEmptyMessageDelayed(1, 3500);
            }
        }
    }

    /**
     * True only when touch is enabled and the configuration's touchscreen value differs from 1.
     */
    private boolean isNonTouchDevice() {
        return touchEnabled && activity.getResources().getConfiguration().touchscreen != 1;
    }

    final void onAutoAdvanceTick() {

    }

    /**
     * With controlsShown true this calls showControls; otherwise hideControls runs only if
     * isNonTouchDevice holds.
     */
    private void toggleControls() {
        if (controlsShown) {
            showControls();
        } else if (isNonTouchDevice()) {
            hideControls();
        }
    }

    final void onSeekComplete() {

    }

    /**
     * Set by PhotoPagerListener when autoAdvance moves back to index 0 and cleared by message 9;
     * while it is set, page changes skip setCurrentItem.
     */
    boolean pendingSeek = false;
    long suppressUntil = 0;

    /**
     * Counts items in the unfiltered root set: currentIndex 2 in a set of 12 shows 3/12. Nothing
     * changes if the set or the title view is missing.
     */
    final void updateTitle() {
        AlbumApplication app = AlbumApplication.getInstance();
        MediaSet root = app.getLocalAlbum().findMediaSet(rootMediaSetPath);
        if (root != null) {
            int count = root.getMediaCount();
            String title = (currentIndex + 1) + "/" + count;
            TextView txtTitle = (TextView) activity.findViewById(R.id.local_photo_viewer_top_title);
            if (txtTitle != null) {
                txtTitle.setText(title);
            }
        }
    }

    static Intent buildSendIntent(Uri contentUri) {
        return new Intent(Intent.ACTION_SEND)
                .setType("application/vnd.google.panorama360+jpg")
                .putExtra(Intent.EXTRA_STREAM, contentUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Replaces any touch listener the view already had; clicks still arrive because the shared
     * listener returns false.
     */
    public static void setTouchFeedback(View view) {
        view.setOnTouchListener(touchListener);
    }

    public PhotoPage(Activity act, LocalPhotoFragment fragment, PhotoViewCallback callback) {
        super(act, fragment);
        this.viewCallback = callback;
    }

    /**
     * Compares by identity, so passing the current item does nothing. While the view is busy, the
     * refresh is deferred through message 14.
     */
    void setCurrentItem(MediaItem2 item) {
        if (currentItem != item) {
            currentItem = item;
            if (photoView.isBusy()) {
                scheduleDelayedRefresh();
            } else {
                refreshCurrent();
            }
        }
    }

    /**
     * item must be a LocalImage or the cast throws. Its imageId is appended to the external images
     * URI (id 42 ends in /42) and sent as a one-element ACTION_SEND_MULTIPLE list; the dialog is
     * kept in shareDialog for dismissShare.
     */
    void shareItem(MediaItem2 item) {
        ArrayList<Uri> uris = new ArrayList<>();
        LocalImage temp = (LocalImage)item;
        temp.prepare();
        Uri original = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, temp.imageId);
        uris.add(original);
        Intent dataIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        dataIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        dataIntent.setType("image/*");
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shareDialog = new ShareDialog2(getActivity(), inflater.inflate(R.layout.share_album_layout, null));
        shareDialog.setupShareDialog(getActivity(), dataIntent, item.prepare());
        shareDialog.show();
    }

    final void onPhotoLoaded(boolean visible) {
    }

    /**
     * Builds a fresh dialog on each call. If the layout lacks either button, that action is simply
     * missing.
     */
    final void showDeleteDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.delete_photo_alert_layout);
        dialog.setCanceledOnTouchOutside(true);
        View cancelButton = dialog.findViewById(R.id.delete_cancel);
        if (cancelButton != null) {
            cancelButton.setClickable(true);
            cancelButton.setOnClickListener(new DeleteCancelListener(this, dialog));
        }
        View okButton = dialog.findViewById(R.id.delete_confirm);
        if (okButton != null) {
            okButton.setClickable(true);
            okButton.setOnClickListener(new DeleteConfirmListener(this, dialog));
        }
        dialog.show();
    }

    final void onNavigationStart() {

    }

    /**
     * Every call moves the deadline to now plus 250 ms, but only the first call while none is
     * pending posts message 14. Example: calls at 1000 and 1100 post one message for 1250, which
     * sees the deadline 1350 and reposts for 100 ms.
     */
    private void scheduleDelayedRefresh() {
        refreshDeadline = SystemClock.uptimeMillis() + 250;
        if (!delayedRefreshPending) {
            delayedRefreshPending = true;
            handler.sendEmptyMessageDelayed(14, 250);
        }
    }

    long refreshDeadline = Long.MAX_VALUE;

    /**
     * Does nothing without a current item. Flag 0x4000 re-enables the view only when it is idle,
     * and the toolbar refreshes only if toolbarPending is set.
     */
    final void refreshCurrent() {
        if (currentItem != null) {
            final int flags = currentItem.getFlags();
            if ((flags & 0x4000) != 0 && !photoView.isBusy()) {
                photoView.setEnabled(true);
            }
            resetDisplay();
            onControlsChanged();
            if (toolbarPending) {
                toolbar.refresh();
            }
            if ((flags & 0x0004) != 0) {

            }
            onRefreshFinished();
        }
    }

    final void onRefreshFinished() {

    }

    private void resetDisplay() {

    }

    /**
     * Precedence for a tap: a near-centre tap on an item with flag 0x80 calls onPhotoShared.
     * Otherwise flag 0x2000 goes to isBackInterceptEnabled. Otherwise, unless flag 0x1000 is set,
     * flag 0x8000 starts navigation and any other item toggles the controls when nothing is
     * pending.
     */
    @Override
    public void onTouchPosition(int x, int y) {
        boolean nearCenter = true;
        final MediaItem2 item = presenter.getItem(0);
        if (item == null || item == hiddenItem) return;

        final int flags = item.getFlags();

        boolean iswonderful = (flags & 0x80) != 0;
        boolean isPanorama360 = (flags & 0x1000) != 0;
        boolean isbigpic = (flags & 0x2000) != 0;
        boolean isVideo = (flags & 0x8000) != 0;

        if (iswonderful) {
            int width = photoView.getWidth();
            int height = photoView.getHeight();

            // Near-centre means within width/12 and height/12 of the middle. On 1080 x 1920, a tap
            // at (560, 960) gives 12*20 = 240 ≤ 1080 and counts, while (700, 960) gives 12*160 =
            // 1920 > 1080 and does not.
            final int center_x = width / 2;
            final int center_y = height / 2;
            final int OFFSET = 12;

            // only a touch close to the centre counts
            if (OFFSET * (Math.abs(x - center_x)) > width || OFFSET * (Math.abs(y - center_y)) > height) {
                nearCenter = false;
            }
        } else {
            nearCenter = false;
        }

        if (nearCenter) {
            onPhotoShared(activity, item.getUri(), item.getMimeType());
        } else if (isbigpic) {
            isBackInterceptEnabled();
        } else if (!isPanorama360) {
            if (isVideo) {
                onNavigationStart();
            } else if (!viewCallback.isPending()) {
                toggleControls();
            }
        }
    }

    public void onPhotoShared(Activity activity, Uri uri, String mimeType) {
        // Do nothing
    }

    /**
     * Starting rectangle for showTransition, read from the slot extras.
     */
    private Rect slotRect;

    /**
     * The handler is created before the presenter branch because setCurrentItem can post to it
     * when the view is busy. If the filtered set is empty, the method returns before any presenter
     * or button listener is set.
     */
    @Override
    public void onCreateWithState(Bundle data, Bundle state) {
        super.onCreateWithState(data, state);
        slotRect = new Rect();
        slotRect.left = data.getInt("slotleft");
        slotRect.right = data.getInt("slotright");
        slotRect.top = data.getInt("slottop");
        slotRect.bottom = data.getInt("slotbottom");
        headerView = new GridSelectionManager(activity, false);
        glRootView = viewCallback.getGlRootView();
        photoView = new ResultCallback(activity, glRootView);
        photoView.setPositionListener(this);
        layoutListener.setContent(photoView);
        app = AlbumApplication.getInstance();
        orientationListener = new OrientationListener(activity);
        glRootView.setOrientationSource(orientationListener);
        handler = new PhotoHandler(this, glRootView);

        mediaSetPath = data.getString("media-set-path");
        // Keeps the unfiltered path for updateTitle before mediaSetPath is rewritten.
        rootMediaSetPath = mediaSetPath;

        String mediaId = data.getString("media-item-path");
        LocalPhoto item = null;

        if (mediaId != null) {
            item = LocalPhoto.fromPath(data.getString("media-item-path"));
        }

        currentIndex = data.getInt("index-hint", 0);
        if (mediaSetPath != null) {
            filtered = true;
            AlbumApplication mApp = AlbumApplication.getInstance();
            MediaSet originalSet = mApp.getLocalAlbum().findMediaSet(mediaSetPath);
            headerView.setMediaSet(originalSet);
            // A set path P becomes /filter/delete/{P}, and the cast expects that lookup to return
            // a DeleteFilterSet.
            mediaSetPath = "/filter/delete/{" + mediaSetPath + "}";
            deleteSet = (DeleteFilterSet) AlbumApplication.getInstance().getLocalAlbum().findMediaSet(mediaSetPath);
            if (deleteSet == null) {
                LogUtil.warning("PhotoPage", "failed to restore " + mediaSetPath);
            }

            if (item == null) {
                final int mediaCount = deleteSet != null ? deleteSet.getCount() : 0;
                if (mediaCount <= 0) return;
                // A hint past the end falls back to the first item, so hint 7 with 5 items gives
                // 0.
                if (currentIndex >= mediaCount) {
                    currentIndex = 0;
                }
                item = ((MediaItem2) deleteSet.getRange(currentIndex, 1).get(0)).toLocalPhoto();
            }
            PhotoPager pager = new PhotoPager(activity, photoView, glRootView, originalSet,
                    item, currentIndex, -1, false, false);
            presenter = pager;
            photoView.setDataSource(presenter);
            updateTitle();
            pager.setListener(new PhotoPagerListener(this));
        } else {
            AlbumApplication mApp = AlbumApplication.getInstance();
            MediaItem2 singleItem = mApp.getLocalAlbum().getItem(item);
            presenter = new SingleItemPresenter(activity, photoView, singleItem);
            photoView.setDataSource(presenter);
            setCurrentItem(singleItem);
            filtered = false;
        }

        TextView txtTitle = (TextView) activity.findViewById(R.id.local_photo_viewer_top_title);
        if (txtTitle != null) {
            PhotoPage.setTouchFeedback(txtTitle);
            txtTitle.setOnClickListener(new TitleClickListener(this));
        }

        ImageButton infoButton = (ImageButton) activity.findViewById(R.id.imageButtonInfo);
        if (infoButton != null) {
            PhotoPage.setTouchFeedback(infoButton);
            infoButton.setOnClickListener(new InfoClickListener(this));
        }
        ImageButton shareButton = (ImageButton) activity.findViewById(R.id.imageButton_share);
        if (shareButton != null) {
            PhotoPage.setTouchFeedback(shareButton);
            shareButton.setOnClickListener(new ShareClickListener(this));
        }
        ImageButton rotationButton = (ImageButton) activity.findViewById(R.id.imageButton_rotation);
        if (rotationButton != null) {
            PhotoPage.setTouchFeedback(rotationButton);
            rotationButton.setOnClickListener(new RotateClickListener(this));
        }
        ImageButton deleteButton = (ImageButton) activity.findViewById(R.id.imageButton_delete);
        if (deleteButton != null) {
            PhotoPage.setTouchFeedback(deleteButton);
            deleteButton.setOnClickListener(new DeleteClickListener(this));
        }

        // Starts unchecked; PhotoPagerListener sets it for each page and clearActive removes its
        // listener.
        selectCheckBox = (CheckBox) getActivity().findViewById(R.id.checkbox1);
        if (selectCheckBox != null) {
            selectCheckBox.setChecked(false);
            selectCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        }
    }

    /**
     * Seeks the filter set to currentIndex + direction, so 3 + 1 gives 4. Direction 0 sets
     * atStartIndex so that commitPending also commits to the presenter. deleteSet must exist.
     */
    @Override
    public void moveToItem(LocalPhoto item, int direction) {
        clearPendingItem();
        pendingItem = item;
        atStartIndex = direction == 0;
        deleteSet.seekTo(item, currentIndex + direction);
    }

    private boolean atStartIndex;

    public void setPhotoListener(ResultCallback.PhotoListener listener) {
        if (photoView != null) {
            photoView.setListener(listener);
        }
    }

    /**
     * ClickUtil is locked before the transition starts. AnimationStopListener unlocks it when the
     * transition stops and relocks the top bar unlocked here.
     */
    public void showTransition(Transition transition, int size, int rotation, int duration) {
        if (photoView != null) {
            AnimationStopListener callback = new AnimationStopListener(this);
            ClickUtil.lock();
            photoView.startTransition(transition, slotRect, size, rotation, duration, callback);
            getHost().getTopBar().setLocked(false);
        }
    }

    /**
     * Its onLayout reads photoView, which is set only in onCreateWithState.
     */
    private final GLContentPane layoutListener = new PageLayoutListener(this);

    public GLContentPane getLayoutListener() {
        return layoutListener;
    }

    /**
     * Disables the view and clears queued messages 9 and 10, so exactly one of them is then
     * pending: 9 when interaction is active or autoAdvance is on, otherwise 10.
     */
    @Override
    public void onInteractionChanged(boolean active) {
        final boolean movingBars = active || autoAdvance;
        photoView.setEnabled(false);
        handler.removeMessages(9);
        handler.removeMessages(10);
        if (movingBars) {
            handler.sendEmptyMessage(9);
        } else {
            handler.sendEmptyMessage(10);
        }
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        handler.sendEmptyMessage(5);
    }

    /**
     * Builds a new full-screen popup (-1 is MATCH_PARENT) for presenter item 0 on each call. The y
     * offset is minus the anchor height plus status bar height, so 150 and 72 give -222.
     */
    void showDetails() {
        final MediaItem2 item = presenter.getItem(0);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pane = inflater.inflate(R.layout.photo_detail_activity, null);
        detailPopup = new PopupWindow(pane, -1, -1);

        ImageButton buttonClose = (ImageButton)pane.findViewById(R.id.cloud_button);
        if (buttonClose != null) {
            buttonClose.setOnClickListener(new PopupDismissListener(this));
        }

        PhotoDetailBinder.bind(activity, pane, item);
        detailPopup.setOutsideTouchable(true);
        final View anchor = getActivity().findViewById(R.id.linearLayout_top);
        final int offset = anchor.getHeight() + StatusBarUtil.getStatusBarHeight(getActivity());
        detailPopup.showAsDropDown(anchor, 0, -offset);
    }

    @Override
    public void requestControlsMode(boolean visible) {
        handler.obtainMessage(4, visible ? 1 : 0, 0).sendToTarget();
    }


    /**
     * Shows the presenter and resumes the view before recomputing controls; a set pendingRefresh
     * is consumed here by one resetDisplay call.
     */
    @Override
    public void setActive() {
        super.setActive();
        active3 = true;
        presenter.onShow();
        this.photoView.resume();
        viewCallback.setNavigationLocked(true);
        onControlsChanged();
        boolean dirty = pendingRefresh;
        if (false != dirty) {
            pendingRefresh = false;
            resetDisplay();
        }
    }

    public void setPhotoViewVisible(boolean visible) {
        if (photoView != null) {
            photoView.setControlsHidden(visible);
        }
    }

    /**
     * Also reached from onTouchPosition for items with flag 0x2000; each call turns off back
     * handling on the host and returns false.
     */
    @Override
    protected boolean isBackInterceptEnabled() {
        host.setBackEnabled(false);
        return false;
    }


    /**
     * The photo from moveToItem goes to the presenter only when that move had direction 0, and
     * always goes to the filter set. It is then cleared, so a repeated call does nothing.
     */
    @Override
    public void commitPending() {
        if (pendingItem != null) {
            if (atStartIndex) {
                presenter.commitItem(pendingItem);
            }
            deleteSet.commit(pendingItem);
            pendingItem = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        onControlsChanged();
    }

    /**
     * Teardown order: detach the checkbox listener, hide the presenter, stop animation, drop
     * messages 1 and 8, discard an uncommitted move, write rotations, then release the filter set.
     */
    @Override
    public void clearActive() {
        super.clearActive();
        active3 = false;

        if (selectCheckBox != null) {
            selectCheckBox.setOnCheckedChangeListener(null);
        }

        Overlay.reset();
        if (presenter != null) {
            presenter.onHide();
        }
        photoView.stopAnimation();
        handler.removeMessages(1);
        handler.removeMessages(8);
        onControlsChanged();
        if (filtered) {

        }
        clearPendingItem();
        saveRotations();
        if (deleteSet != null) {
            deleteSet.release();
        }
    }

    @Override
    public void clearPendingItem() {
        if (pendingItem != null) {
            pendingItem = null;
        }
    }

    /**
     * The raw cast only relabels the set, and each element is cast to MediaItem as the loop reads
     * it. The orientation is always written to the row matching imageId, while _size is added only
     * if the file call does not throw.
     */
    public void saveRotations() {
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        for (MediaItem item : (HashSet<MediaItem>) (HashSet) dirtyItems) {
            // Cleared for each item so a size from the previous photo is not written to this row.
            values.clear();
            int orientation = item.getOrientation();
            String filePath = item.getFilePath();
            item.prepare();
            d exifInfo = new d();
            final short value = (short) d.d(orientation);
            j tag = exifInfo.a(d.j, Short.valueOf(value));
            if (tag != null) {
                exifInfo.a(tag);
                try {
                    exifInfo.c(filePath);
                    values.put("_size", Long.valueOf(new File(filePath).length()));
                } catch (FileNotFoundException exx) {
                    Log.w("PhotoPage", "cannot find file to set exif: " + filePath);
                } catch (IOException exx) {
                    Log.w("PhotoPage", "cannot set exif data: " + filePath);
                }
            } else {
                // With no tag the file is left as is, but the orientation column is still updated
                // below.
                Log.w("PhotoPage", "Could not build tag: " + d.j);
            }
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            app.getContentResolver().update(baseUri, values, "_id=?", new String[]{String.valueOf(item.imageId)});
        }
        dirtyItems.clear();
    }

    @Override
    public void onSurfaceReady() {

    }

    public void onControlsChanged() {

    }

    /**
     * Tracks the popup reference, not visibility; dismissDetails and the close button reset it.
     */
    public boolean isDetailShowing() {
        return detailPopup != null;
    }

    public void dismissDetails() {
        if (detailPopup != null) {
            detailPopup.dismiss();
            detailPopup = null;
        }
    }

    /**
     * Also checks isShowing, because the reference is cleared only by dismissShare.
     */
    public boolean isSharePopupShowing() {
        return shareDialog != null && shareDialog.isShowing();
    }

    public void dismissShare() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * Only a PhotoPager presenter is refreshed.
     */
    public void stopSlideshow() {
        if (presenter instanceof PhotoPager) {
            ((PhotoPager) presenter).refresh();
        }
    }

}
