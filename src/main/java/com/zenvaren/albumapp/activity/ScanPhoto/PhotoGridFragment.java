/*
 * Shows the photos of one media set in a GL grid and starts a QR code scan of a tapped photo's
 * file. onCreateWithState builds the selection manager, TimelineView and SlotLayoutView, then
 * loadArguments binds a MediaItemLoader for the "media-path" set; reload later points that same
 * loader at another set. setActive installs GridContentView, resumes the loader and views, and
 * requests a sync whose result ReloadTask applies on the UI thread. Outside selection mode a tap
 * reaches openItem through a 180 ms delayed ScrollHandler message, and openItem calls
 * SelectPhotoActivity.startScan. pendingFlags, loading and loadState decide when the error toast
 * appears.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.common.util.Utils;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.local.MediaItemLoader;
import com.zenvaren.albumapp.local.SelectionActionMode;
import com.zenvaren.albumapp.local.SelectionCallback;
import com.zenvaren.albumapp.local.SelectionHost;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem2;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.ui.GLRootView;
import com.zenvaren.albumapp.local.ui.GridSelectionManager;
import com.zenvaren.albumapp.local.ui.ScrollState;
import com.zenvaren.albumapp.local.ui.SlotLayoutView;
import com.zenvaren.albumapp.local.ui.TimelineView;
import com.zenvaren.albumapp.local.util.GLUtils;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.HashSet;

/**
 * Grid page showing the photos of a media set, used to pick a photo to scan.
 */
public class PhotoGridFragment extends BaseActivityHelper implements SelectionHost.ItemSelector, MediaSet.MediaSetListener, GridSelectionManager.SelectionChangeListener {

    protected GridSelectionManager selectionManager;

    /**
     * Given the selected count on each selection change; may be null.
     */
    private OnCountChangedListener countListener;

    /**
     * Path of the set being shown, replaced by loadArguments and reload.
     */
    private LocalPhoto mediaPath;
    private String parentMediaPath;

    com.zenvaren.albumapp.local.ui.GLRootView rootView;

    private MediaSet mediaSet;
    private MediaItemLoader dataLoader;

    /**
     * OR of PENDING_FLAG_LOADING and PENDING_FLAG_REFRESHING; showErrorIfEmpty stays silent while
     * it is non-zero.
     */
    private int pendingFlags = 0;

    SlotLayoutView slotView;
    TimelineView contentView;
    /**
     * Depth in pixels, set in onCreateWithState and read by GridContentView.onLayout.
     */
    float zoom;
    /**
     * Set by ReloadTask once a sync reports state 0; while it is false, each setActive requests
     * another sync.
     */
    boolean initialLoadDone = false;
    /**
     * Last state from onContentChanged, written by ReloadTask; showErrorIfEmpty can show its toast
     * only when this is 2.
     */
    int loadState;
    /**
     * Last value from the loader's onSelectionChanged. It is reset to false on clear and on
     * activation, and passed to showErrorIfEmpty as keepOld.
     */
    boolean loading;

    /**
     * Receives its top offset from GridContentView.onLayout.
     */
    com.zenvaren.albumapp.local.ui.ScrollState scrollState = new ScrollState();

    private final com.zenvaren.albumapp.local.ui.GLContentPane contentPane = new GridContentView(this);
    private Handler scrollHandler;
    private com.zenvaren.albumapp.local.SelectionActionMode actionMode;
    private boolean getContentMode;
    private boolean clusterMenu;

    private com.a.a.c.a<Integer> loadFuture = null;

    /**
     * Mirrors the selection manager's state for items toggled through toggleItemSelection.
     */
    private HashSet<MediaItem2> selectedItems = new HashSet<MediaItem2>();

    public interface OnCountChangedListener {
        public void onItemCountChanged(int count);
    }

    public PhotoGridFragment(Activity activity, OnCountChangedListener listener) {
        super(activity);
        countListener = listener;

    }

    /**
     * Loader callback. A change clears LOADING, records the flag and may show the error toast; a
     * clear marks LOADING again and resets loading.
     */
    private class SelectionListener implements SelectionCallback {
        @Override
        public void onSelectionChanged(boolean selected) {
            removePendingFlag(PENDING_FLAG_LOADING);
            loading = selected;
            showErrorIfEmpty(loading);

        }

        @Override
        public void onSelectionCleared() {
            addPendingFlag(PENDING_FLAG_LOADING);
            loading = false;

        }
    }

    void addPendingFlag(final int flag) {
        pendingFlags |= flag;
    }

    /**
     * Resolves the set from "media-path", reporting through Utils.fail when none is found. It
     * points the selection manager at the set and makes a new loader slotView's model.
     * selectionManager and slotView come from initViews, so that must run first.
     */
    private void loadArguments(final Bundle args) {
        mediaPath = LocalPhoto.fromPath(args.getString("media-path"));
        parentMediaPath = args.getString("parent-media-path");
        mediaSet = AlbumApplication.getInstance().getLocalAlbum().findMediaSet(mediaPath.toString());
        if (mediaSet == null) {
            Utils.fail("MediaSet is null. Path = %s", new Object[] {mediaPath});
        }
        selectionManager.setMediaSet(mediaSet); // set the source of the selection
        dataLoader = new MediaItemLoader(activity, rootView, mediaSet);
        dataLoader.setCallback(new SelectionListener());
        slotView.setModel(dataLoader);

    }

    // 加载出错且列表为空时提示
    void showErrorIfEmpty(final boolean keepOld) {
        // Nothing is reported while a load or refresh is still pending.
        if (pendingFlags != 0) {
            return;
        }
        // Shows the toast only when the last sync reported state 2, the fragment is active, and
        // either keepOld is set or the loader is empty. Example: loadState 2, active, keepOld
        // false and size 0 shows it; size 5 does not.
        if ((loadState == 2) && active && (keepOld || dataLoader.size() == 0)) {
            AppUtil.showToast(activity, "ERROR", Toast.LENGTH_LONG);
        }
    }

    /**
     * Clears one pending bit; for example, pendingFlags 3 with flag 1 leaves 2.
     */
    void removePendingFlag(final int flag) {
        pendingFlags &= ~flag;
        if ((pendingFlags == 0) && active && (dataLoader.size() == 0)) {
            Intent result = new Intent();
            result.putExtra("empty-album", true);
        }

    }

    /**
     * Called on touch up: true clears the pressed index to -1, false releases the press on the
     * current item.
     */
    void setScrollEnabled(final boolean enabled) {
        if (enabled) {
            slotView.setPressedIndex(-1);
        } else {
            slotView.setPressedUp();
        }
    }

    /**
     * Called on touch down; it only highlights the item.
     */
    final void scrollToItem(final int index) {
        slotView.setPressedIndex(index);
    }

    /**
     * Shows press feedback, then sends message 0 after 180 ms. ScrollHandler routes that message
     * to openItem.
     */
    private void scrollToItemDelayed(final int index) {
        slotView.setPressedIndex(index);
        slotView.setPressedUp();
        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(0, index, 0), 180);
    }

    /**
     * Runs from ScrollHandler after the press delay, so the loader may have changed since the tap.
     * A missing item, or a null or empty file path, is ignored. Otherwise the activity decodes the
     * file on a new thread.
     */
    final void openItem(final int index) {
        if (!active) {
            return;
        }
        MediaItem2 item = dataLoader.get(index);
        if (item == null) {
            return;
        }
        final String filePath = item.getFilePath();
        if (filePath != null && !filePath.isEmpty()) {
            ((SelectPhotoActivity)activity).startScan(filePath, null);
        }
    }
    private void initViews() {
        selectionManager = new GridSelectionManager(activity, false);
        selectionManager.setSelectionListener(this);
        contentView = new TimelineView(activity, rootView, null);
        // The slot view renders the timeline and shares selectionManager, so the grid draws the
        // same selection that toggleItemSelection changes.
        slotView = new SlotLayoutView(activity, contentView, selectionManager, Color.argb(255, 0xE0, 224, 224));
        contentView.setRenderer(slotView);
        contentPane.addComponent(contentView);
        // Hides the top and bottom bars to start with.
        setNavigationLocked(false);
        contentView.setListener(new PhotoSelectionListener(this));
    }

    /**
     * Ignored before activation. In selection mode with isActive true, a tap toggles the item and
     * keeps selectedItems in step with the manager. In every other case the tap goes to the
     * delayed open.
     */
    void toggleItemSelection(final int index, final boolean isActive) {
        if (!active) {
            return;
        }
        if (selectionManager.inSelectionMode() && isActive) {
            try {
                MediaItem2 item = dataLoader.get(index);
                if (item != null) {
                    selectionManager.toggle(item.getPath());
                    contentView.invalidate();
                    if (selectionManager.isSelected(item.getPath())) {
                        selectedItems.add(item);
                    } else {
                        selectedItems.remove(item);
                    }
                    selectionManager.getSelectedCount();
                }
            } catch (IndexOutOfBoundsException e) {
                // 数据已变化，忽略此次点击
            }
        } else {
            scrollToItemDelayed(index);
        }
    }

    @Override
    public void onContentChanged(final MediaSet mediaSet, final int state) {
        // Handling is posted to the UI thread as a ReloadTask, whichever thread delivers the sync
        // result.
        activity.runOnUiThread(new ReloadTask(this, state));
    }

    @Override
    public void onMediaSetChanged(final LocalPhoto key, final boolean selected) {
        // Reports the total selected count, not the single item that changed.
        int count = selectionManager.getSelectedCount();
        if (countListener != null) {
            countListener.onItemCountChanged(count);
        }

    }

    @Override
    public void onSelectionModeChanged(int mode) {
    }

    /**
     * Switches to another set without rebuilding views. It uses the same lookup as loadArguments,
     * but gives the existing loader the new set and a fresh callback. onCreateWithState must have
     * run first, since the loader and views come from there.
     */
    public void reload(final Bundle args) {
        mediaPath = LocalPhoto.fromPath(args.getString("media-path"));
        parentMediaPath = args.getString("parent-media-path");
        mediaSet = AlbumApplication.getInstance().getLocalAlbum().findMediaSet(mediaPath.toString());
        if (mediaSet == null) {
            Utils.fail("MediaSet is null. Path = %s", new Object[] {mediaPath});
        }
        selectionManager.setMediaSet(mediaSet);
        dataLoader.setCallback(new SelectionListener());
        dataLoader.setMediaSet(mediaSet);
        slotView.setModel(dataLoader);
    }

    @Override
    public void onCreateWithState(final Bundle data, final Bundle savedState) {
        super.onCreateWithState(data, savedState);
        // The root view must be fetched before initViews and loadArguments, which hand it to the
        // views and the loader.
        rootView = ((SelectPhotoActivity)activity).getGlRootView();
        // 0.3 dp converted to pixels; GridContentView uses it as the depth of its view point.
        zoom = GLUtils.dpToPixel(0.3f);
        initViews();
        loadArguments(data);
        getContentMode = data.getBoolean("get-content", false);
        clusterMenu = data.getBoolean("cluster-menu", false);
        // Created last; scrollToItemDelayed posts its messages to this handler.
        scrollHandler = new ScrollHandler(this, rootView);
    }

    @Override
    protected void setContentPane(final com.zenvaren.albumapp.local.ui.GLContentPane contentPane) {
        ((SelectPhotoActivity)activity).getGlRootView().setContentPane(contentPane);
    }

    /**
     * True shows the top bar and, when nothing is pending, the bottom bar; false hides both. Views
     * not found are skipped. isPending returns true here, so locking keeps the bottom bar and info
     * button hidden and shows the checkbox.
     */
    @Override
    public void setNavigationLocked(final boolean locked) {
        LinearLayout topBar = (LinearLayout)getActivity().findViewById(R.id.linearLayout_top);
    	LinearLayout bottomBar = (LinearLayout)getActivity().findViewById(R.id.linearLayout_bottom);
    	if (topBar != null) {
    	topBar.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
    	}
    	if (bottomBar != null) {
    	bottomBar.setVisibility(locked && !isPending() ? View.VISIBLE : View.INVISIBLE);
    	}
    	if (locked) {

    		ImageButton ib = (ImageButton)getActivity().findViewById(R.id.imageButtonInfo);
    		CheckBox cb = (CheckBox)getActivity().findViewById(R.id.checkbox1);
    		if (isPending()) {
    			if (ib != null)
    		ib.setVisibility(View.INVISIBLE);
    			if (cb != null)
    		cb.setVisibility(View.VISIBLE);
    		} else {
    			if (ib != null)
    		ib.setVisibility(View.VISIBLE);
    			if (cb != null)
    		cb.setVisibility(View.INVISIBLE);
    		}
    		}
    }

    static final int PENDING_FLAG_LOADING = 1;// 列表正在加载标志
    static final int PENDING_FLAG_REFRESHING = 2;// 列表正在刷新标志

    @Override
    public boolean isItemSelected(final LocalPhoto item) {
        // False while the selection manager has not been created.
        return selectionManager != null ? selectionManager.isSelected(item) : false;
    }

    @Override
    public void setItemSelected(final LocalPhoto item, final boolean selected) {
        if (selectionManager != null) {
            selectionManager.setSelected(item, selected);
        }
    }
    /**
     * Returns true unconditionally, which fixes the bar and button choices in setNavigationLocked.
     */
    @Override
    public boolean isPending() {
        return true;
    }

    /**
     * Marks LOADING and resets loading before the loader resumes, so its callbacks start from a
     * known state. It also clears any leftover press highlight. A sync is requested only until one
     * has reported state 0.
     */
    @Override
    public void setActive() {
        super.setActive();
        active = true;
        setContentPane(contentPane);
        addPendingFlag(PENDING_FLAG_LOADING);
        loading = false;
        dataLoader.resume();

        slotView.resume();
        slotView.setPressedIndex(-1);
        if (!initialLoadDone) {
            addPendingFlag(PENDING_FLAG_REFRESHING);
            loadFuture = mediaSet.requestSync(this);
        }
        if (selectionManager != null) {
            selectionManager.resume();
        }

        if (contentView != null) {
            contentView.invalidate();
        }
    }

    /**
     * While an action mode is set, Back unlocks navigation, hides the checkbox, re-activates the
     * grid and leaves full screen, then reports the key as handled. Otherwise the base class
     * decides.
     */
    @Override
    public boolean isBackInterceptEnabled() {
        if (actionMode != null) {
        setNavigationLocked(false);
        CheckBox cb = (CheckBox)getActivity().findViewById(R.id.checkbox1);
			if (cb != null)
        cb.setVisibility(View.INVISIBLE);
    	setActive();
    	getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            actionMode = null;
            return true;
        } else {
            return super.isBackInterceptEnabled();
        }
    }

    @Override
    public com.zenvaren.albumapp.local.ui.GLRootView getGlRootView() {
        return ((SelectPhotoActivity)activity).getGlRootView();
    }
    @Override
    public void onDestroyed() {
    }
}
