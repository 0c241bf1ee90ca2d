/*
 * Shows the device's albums as a GL grid in the photo picker and lets the user open one.
 * onCreateWithState first builds the selection manager, view and adapter in initViews.
 * loadMediaSet then binds a ThumbnailLoader for the set named by "media-path" to the adapter; it
 * depends on the objects initViews created, so that order must hold. setActive installs the
 * content pane on the activity's GL root, resumes the loader and adapter, and, while
 * initialLoadDone is false, requests a sync of the set. Taps come back through AlbumItemListener,
 * and openItem asks SelectPhotoActivity to show the tapped set's photos.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.local.SelectionCallback;
import com.zenvaren.albumapp.local.ThumbnailLoader;
import com.zenvaren.albumapp.local.config.AlbumInfoProvider;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.ui.AlbumAdapter;
import com.zenvaren.albumapp.local.ui.AlbumView;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.ui.GLRootView;
import com.zenvaren.albumapp.local.ui.GridSelectionManager;

/**
 * 图片选择界面所选择的相册信息
 */
public class AlbumInfoFragment extends BaseActivityHelper implements MediaSet.MediaSetListener, GridSelectionManager.SelectionChangeListener {

    /**
     * Bit values combined into pendingFlags. LOADING is set on activation and when the loader
     * clears, and removed when the loader reports a change. REFRESHING is set when a sync is
     * requested.
     */
    private static final int PENDING_FLAG_LOADING = 1;
    private static final int PENDING_FLAG_REFRESHING = 2;

    protected com.zenvaren.albumapp.local.ui.GridSelectionManager selectionManager;

    /** The data containing all the icons and folders */
    private ThumbnailLoader dataLoader;
    private GLRootView rootView;
    private MediaSet mediaSet;
    private boolean stopped;
    private boolean hidden;
    private Handler scrollHandler;
    private boolean activated = false;
    private com.a.a.c.a<Integer> loadFuture = null;
    /**
     * OR of the PENDING_FLAG_* bits; zero means nothing is loading or refreshing.
     */
    private int pendingFlags = 0;
    private StateHolder stateHolder;
    /**
     * While false, setActive adds PENDING_FLAG_REFRESHING and requests a sync of the media set.
     */
    private boolean initialLoadDone = false;
    /**
     * Tracks whether actionButton is shown; removePendingFlag clears it when it hides the button.
     */
    private boolean actionButtonVisible = false;
    /**
     * Root GL pane that holds albumView. It is created with the fragment and installed on the GL
     * root view by setActive.
     */
    private final GLContentPane contentPane = new AlbumContentView(this);
    private Button actionButton;
    private String title;
    private String subtitle;
    com.zenvaren.albumapp.local.ui.AlbumAdapter albumAdapter;
    com.zenvaren.albumapp.local.ui.AlbumView albumView;
    private AlbumInfoProvider albumInfo;
    private class StateHolder {
    }

    public AlbumInfoFragment(final Activity activity) {
        super(activity);
    }

    @Override
    public void onSelectionModeChanged(int mode) {
    }
    /**
     * Resolves the set from the "media-path" argument and points the selection manager at it. It
     * then makes a new ThumbnailLoader for that set the adapter's model. selectionManager and
     * albumAdapter must already exist, so initViews has to run first.
     */
    private void loadMediaSet(final Bundle args) {
        String mediaPath = args.getString("media-path");
        mediaSet = AlbumApplication.getInstance().getLocalAlbum().findMediaSet(mediaPath);
        selectionManager.setMediaSet(mediaSet);
        dataLoader = new ThumbnailLoader(activity, rootView, mediaSet, 256);
        dataLoader.setCallback(new AlbumSelectionListener());
        albumAdapter.setModel(dataLoader);

    }
    @Override
    public void onCreateWithState(final Bundle data, final Bundle savedState) {
        super.onCreateWithState(data, savedState);

        // The GL root view must be fetched before initViews, which hands it to AlbumView, and
        // before loadMediaSet, which hands it to the loader.
        rootView = ((SelectPhotoActivity)activity).getGlRootView();
        initViews();
        loadMediaSet(data);
        title = data.getString("set-title");
        subtitle = data.getString("set-subtitle");
        stateHolder = new StateHolder();
        // Created last; toggleItem posts its delayed press messages to this handler.
        scrollHandler = new AlbumScrollHandler(this, rootView);
    }
    @Override
    protected void setContentPane(final GLContentPane contentPane) {
        ((SelectPhotoActivity)activity).getGlRootView().setContentPane(contentPane);

    }
    @Override
    public void onContentChanged(final MediaSet mediaSet, final int state) {
    }

    @Override
    public void onMediaSetChanged(final LocalPhoto key, final boolean selected) {
    }



    /**
     * True clears the pressed highlight by setting index -1; false releases the press on the
     * current item instead.
     */
    void setSelectionEnabled(final boolean enabled) {
        if (enabled) {
            albumAdapter.setPressedIndex(-1);
        } else {
            albumAdapter.setPressedUp();
        }
    }

    private void initViews() {
        selectionManager = new GridSelectionManager(activity, true);
        selectionManager.setSelectionListener(this);
        albumInfo = AlbumInfoProvider.create(activity);
        // The view takes its spec from the provider and the adapter takes the label and thumbnail
        // specs, so both lay out from one source.
        albumView = new AlbumView(activity, rootView, albumInfo.viewSpec);
        albumAdapter = new AlbumAdapter(activity, selectionManager, albumView, albumInfo.labelSpec, albumInfo.thumbSpec);
        // The adapter draws for the view, and the view's tap listener calls back into this
        // fragment by item index.
        albumView.setRenderer(albumAdapter);
        albumView.setListener(new AlbumItemListener(this));
        contentPane.addComponent(albumView);

    }

    /**
     * Loader callback that keeps PENDING_FLAG_LOADING in step with the loader. The bit is cleared
     * when the loader reports a change and set again when it clears.
     */
    private class AlbumSelectionListener implements SelectionCallback {
        @Override
        public void onSelectionChanged(final boolean finish) {
            removePendingFlag(PENDING_FLAG_LOADING);
        }

        @Override
        public void onSelectionCleared() {
            addPendingFlag(PENDING_FLAG_LOADING);
        }
    }

    @Override
    public void setActive() {
        super.setActive();
        activated = true;
        setContentPane(contentPane);
        // LOADING is marked before the loader resumes, so the loader's change callback can clear
        // it.
        addPendingFlag(PENDING_FLAG_LOADING);
        dataLoader.resume();
        albumAdapter.resume();
        if (!initialLoadDone) {
            addPendingFlag(PENDING_FLAG_REFRESHING);
            loadFuture = mediaSet.requestSync(this);
        }
    }

    private void hideActionButton() {
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored until setActive has run. A missing set or one with zero media is not opened;
     * otherwise the activity switches the photo grid to the set's path and name.
     */
    final void openItem(int index) {
        if (!activated) {
            return;
        }
        MediaSet item = dataLoader.getItemAt(index);

        if (item != null && item.getMediaCount() != 0) {
            ((SelectPhotoActivity)activity).openMediaSet(item.getPath().toString(), item.getName());
        }
    }

    /**
     * Enters selection mode, toggles the item at index and redraws. Does nothing while stopped or
     * hidden, or when the index has no item.
     */
    public void selectItem(final int index) {
        if (!stopped && !hidden) {
            MediaSet item = dataLoader.getItemAt(index);
            if (item != null) {
                selectionManager.setSelectionMode(true); // start selection mode.
                selectionManager.toggle(item.getPath());
                albumView.invalidate();
            }
        }
    }

    /**
     * Does nothing before setActive. In selection mode a tap toggles the item. Otherwise it shows
     * a brief press and posts message 1, with the index in arg1, to the scroll handler after 180
     * ms.
     */
    public void toggleItem(int index) {
        if (activated) {
            if (selectionManager.inSelectionMode()) {
                // 处于选择模式时选择单个项目
                MediaSet item = dataLoader.getItemAt(index);
                if (item == null) {
                    return;
                }
                selectionManager.toggle(item.getPath());
                albumView.invalidate();
            } else {
                albumAdapter.setPressedIndex(index);
                albumAdapter.setPressedUp();
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1, index, 0), 180);
            }
        }
    }
    private void addPendingFlag(final int flag) {
        pendingFlags |= flag;
    }

    /**
     * Clears one bit. It then hides a visible action button if anything is still pending, the
     * fragment is inactive, or the loader holds items. Example: pendingFlags 3 with flag 1 leaves
     * 2, which is non-zero, so a shown button is hidden.
     */
    private void removePendingFlag(final int flag) {
        pendingFlags &= ~flag;
        if ((pendingFlags != 0 || !activated || dataLoader.size() != 0) && actionButtonVisible) {
            actionButtonVisible = false;
            hideActionButton();
        }
    }

    /**
     * Only moves the pressed highlight to the item; nothing is scrolled here.
     */
    final void scrollToItem(final int index) {
        albumAdapter.setPressedIndex(index);
    }
}
