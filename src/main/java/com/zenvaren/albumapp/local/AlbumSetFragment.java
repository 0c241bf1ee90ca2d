/*
 * Shows the list of albums for the set path given in the bundle on the shared GL surface, and
 * opens a tapped album in the host. onCreateWithState builds the selection manager, renderer and
 * adapter, binds a ThumbnailLoader to the set, then creates the handler; it must run before
 * setActive, which resumes the loader and adapter and may start a sync, while clearActive pauses
 * them and cancels that sync. Loading progress lives in the loadFlags bitmask, whose bits are
 * cleared by LoadCallback, SyncDoneTask and clearActive.
 */
package com.zenvaren.albumapp.local;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.app.common.util.Utils;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.local.common.AlbumConfig;
import com.zenvaren.albumapp.local.config.AlbumInfoProvider;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.ui.AlbumAdapter;
import com.zenvaren.albumapp.local.ui.AlbumView;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.ui.GLRootView;
import com.zenvaren.albumapp.local.ui.GridSelectionManager;

public class AlbumSetFragment extends BaseActivityHelper
        implements MediaSet.MediaSetListener, GridSelectionManager.SelectionChangeListener {

    /**
     * Separate bits of loadFlags: RELOAD is set by setActive and onSelectionCleared and cleared by
     * onSelectionChanged; SYNC is set when a sync is requested and cleared by SyncDoneTask or
     * clearActive.
     */
    private static final int BIT_LOADING_RELOAD = 1;
    static final int BIT_LOADING_SYNC = 2;

    /**
     * Delay in milliseconds before MSG_PICK_ALBUM is delivered after a tap outside selection mode.
     */
    private static final int OPEN_ALBUM_DELAY = 180;

    /**
     * Message code handled by AlbumSetHandler; arg1 carries the tapped slot.
     */
    static final int MSG_PICK_ALBUM = 1;

    private MediaSet mediaSet;
    private ThumbnailLoader thumbnailLoader;
    AlbumAdapter dataAdapter;
    AlbumView slotRenderer;
    GLRootView glRootView;
    private StateHolder stateHolder;

    protected GridSelectionManager selectionManager;

    private boolean isPaused;
    private boolean isLocked;
    private Handler uiHandler;

    boolean pendingClear;

    boolean isActive = false;
    private String title;
    private String subtitle;

    private Button hintButton;
    private AlbumInfoProvider albumSetSpec;
    /**
     * Handle returned by requestSync in setActive; clearActive cancels it and resets it to null.
     */
    private com.a.a.c.a<Integer> loadRequest = null;
    private int loadFlags = 0;
    /**
     * Set by SyncDoneTask after a successful sync; while true, setActive requests no further sync.
     */
    boolean isLoaded = false;
    private boolean needsHide = false;

    private final GLContentPane surfaceLayout = new AlbumSetLayout(this);
    private AlbumSetListener listener;

    public AlbumSetFragment(Activity activity, LocalPhotoFragment host, AlbumSetListener listener) {
        super(activity, host);
        this.listener = listener;
    }

    /**
     * Reads the set path from the bundle key media-path and wires a new ThumbnailLoader between
     * that set and the adapter; selectionManager and dataAdapter must already exist, so
     * initComponents runs first.
     */
    private void bindMediaSet(Bundle data) {
        String path = data.getString("media-path");
        mediaSet = AlbumApplication.getInstance().getLocalAlbum().findMediaSet(path);
        selectionManager.setMediaSet(mediaSet);
        thumbnailLoader = new ThumbnailLoader(activity, glRootView, mediaSet, 256);
        thumbnailLoader.setCallback(new LoadCallback());
        dataAdapter.setModel(thumbnailLoader);
    }

    /**
     * Called with the gesture's up flag: false releases the pressed slot normally, true clears the
     * press with index -1.
     */
    void setLoadingIndicator(boolean loading) {
        if (!loading) {
            dataAdapter.setPressedUp();
        } else {
            dataAdapter.setPressedIndex(-1);
        }
    }

    /**
     * Ignored while inactive or when the set is empty, so empty folders never open. Also ignored
     * when the slot maps to no set.
     */
    final void openItem(int index) {
        // Rechecked here because the open message arrives OPEN_ALBUM_DELAY after the tap, and the
        // fragment may have been deactivated in between.
        if (!isActive) return;
        MediaSet target = thumbnailLoader.getItemAt(index);
        if (target == null || target.getMediaCount() == 0) return;
        String itemPath = target.getPath().toString();

        getHost().showAlbum(itemPath, target.getName());
    }

    private void hideHint() {
        if (hintButton != null) {
            hintButton.setVisibility(View.GONE);
        }
    }

    final void onSlotSelected(int slot) {
        dataAdapter.setPressedIndex(slot);
    }

    /**
     * Clears one bit, then hides the hint only if one was pending and other bits remain, the
     * fragment is inactive or thumbnails are still pending. Example: loadFlags 3, clearing 2
     * leaves 1, so the test passes.
     */
    final void clearLoadFlag(int flag) {
        loadFlags &= ~flag;
        if ((loadFlags != 0 || !isActive || thumbnailLoader.getPendingCount() != 0) && needsHide) {
            needsHide = false;
            hideHint();
        }
    }

    private void setLoadFlag(int flag) {
        loadFlags |= flag;
    }

    /**
     * Builds parts in dependency order: AlbumView needs glRootView, the adapter needs the
     * renderer, and the renderer then draws through the adapter.
     */
    private void initComponents() {
        selectionManager = new GridSelectionManager(activity, true);
        selectionManager.setSelectionListener(this);

        albumSetSpec = AlbumInfoProvider.create(activity);
        slotRenderer = new AlbumView(activity, glRootView, albumSetSpec.viewSpec);
        dataAdapter = new AlbumAdapter(activity, selectionManager,
                slotRenderer, albumSetSpec.labelSpec, albumSetSpec.thumbSpec);

        slotRenderer.setRenderer(dataAdapter);
        slotRenderer.setListener(new SlotListener(this));
        surfaceLayout.addComponent(slotRenderer);
    }

    private void clearSelection() {
        pendingClear = false;
        dataAdapter.setSelectedPhoto(null);
        slotRenderer.invalidate();
    }

    @Override
    public void onSelectionModeChanged(int mode) {
    }

    @Override
    public void onCreateWithState(Bundle savedInstanceState, Bundle savedState) {
        super.onCreateWithState(savedInstanceState, savedState);
        if (getHost() instanceof LocalPhotoFragment) {
            glRootView = ((LocalPhotoFragment) getHost()).getGLRootView();
        }

        initComponents();
        bindMediaSet(savedInstanceState);
        title = savedInstanceState.getString("set-title");
        subtitle = savedInstanceState.getString("set-subtitle");
        stateHolder = new StateHolder();
        uiHandler = new AlbumSetHandler(this, glRootView);
    }

    @Override
    public void onContentChanged(MediaSet mediaSet, final int resultCode) {
        // Only result code 2 is logged, with the set name masked; the result is then handed to
        // SyncDoneTask on the UI thread.
        if (resultCode == 2) {
            LogUtil.debug("AlbumSetPage", "onSyncDone: " + Utils.maskDebugInfo(mediaSet
                    .getName()) + " result=" + resultCode);
        }
        activity.runOnUiThread(new SyncDoneTask(this, resultCode));
    }

    @Override
    public void onMediaSetChanged(LocalPhoto localPhoto, boolean first) {

    }

    public void refreshIfVisible() {
        // Cycles the adapter through pause and resume, only while active and when auto refresh is
        // on.
        if (isActive && surfaceLayout != null && AlbumConfig.isAutoRefresh()) {
            dataAdapter.pause();
            dataAdapter.resume();
        }
    }

    public void toggleItemSelection(int slot) {
        if (!isActive) return;
        // In selection mode a tap toggles the slot's set path; otherwise it shows the press and
        // posts MSG_PICK_ALBUM, so openItem runs after OPEN_ALBUM_DELAY.
        if (selectionManager.inSelectionMode()) {
            MediaSet target = thumbnailLoader.getItemAt(slot);
            if (target != null) {
                selectionManager.toggle(target.getPath());
                slotRenderer.invalidate();
            }
        } else {
            dataAdapter.setPressedIndex(slot);
            dataAdapter.setPressedUp();
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_PICK_ALBUM,
                    slot, 0), OPEN_ALBUM_DELAY);
        }
    }

    public void onHidden() {

    }

    public void startSelection(int slot) {
        if (!isPaused && !isLocked) {
            MediaSet target = thumbnailLoader.getItemAt(slot);
            if (target != null) {
                selectionManager.setSelectionMode(true);
                selectionManager.toggle(target.getPath());
                slotRenderer.invalidate();
            }
        }
    }

    @Override
    public void setActive() {
        super.setActive();
        isActive = true;
        setContentPane(surfaceLayout);
        // RELOAD is set before resuming the loader so LoadCallback can clear it; a sync is
        // requested only until one succeeds.
        setLoadFlag(BIT_LOADING_RELOAD);
        thumbnailLoader.resume();
        dataAdapter.resume();
        if (!isLoaded) {
            setLoadFlag(BIT_LOADING_SYNC);
            loadRequest = mediaSet.requestSync(this);
        }
    }

    @Override
    public boolean isBackInterceptEnabled() {
        // Back is consumed first by a pending clear, then by leaving selection mode; only
        // otherwise does the base class decide.
        if (pendingClear) {
            clearSelection();
            return true;
        } else if (selectionManager.inSelectionMode()) {
            selectionManager.leaveSelectionMode();
            return true;
        }
        return super.isBackInterceptEnabled();
    }

    @Override
    public void clearActive() {
        super.clearActive();
        isActive = false;
        thumbnailLoader.pause();
        dataAdapter.pause();

        // The sync bit is cleared here as well, so it does not stay set for a request that was
        // cancelled.
        if (loadRequest != null) {
            loadRequest.a();
            loadRequest = null;
            clearLoadFlag(BIT_LOADING_SYNC);
        }
    }

    public interface AlbumSetListener {
        void onAlbumSetChanged();
    }

    /**
     * Tracks loader progress in the RELOAD bit and tells the listener, LocalPhotoFragment here,
     * when content changes so it can refresh its title count; the failed flag is not read.
     */
    private class LoadCallback implements SelectionCallback {
        @Override
        public void onSelectionCleared() {
            setLoadFlag(BIT_LOADING_RELOAD);
        }

        @Override
        public void onSelectionChanged(boolean failed) {
            clearLoadFlag(BIT_LOADING_RELOAD);
            if (listener != null) {
                listener.onAlbumSetChanged();
            }
        }
    }

    private class StateHolder {
    }
}
