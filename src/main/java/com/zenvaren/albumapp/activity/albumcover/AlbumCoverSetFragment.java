/*
 * Lists the albums of a media set as a GL grid of covers. When one is tapped outside selection
 * mode, its path and image path go to AlbumSelectCoversActivity after a 180 ms delay through
 * CoverSetMessageHandler. onCreateWithState must build the views before loadMediaSet connects the
 * thumbnail loader to the adapter. setActive installs the content pane, resumes the loader and
 * adapter, and starts the media set reload, tracking pending work in loadFlags.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.local.ThumbnailLoader;
import com.zenvaren.albumapp.local.SelectionCallback;
import com.zenvaren.albumapp.local.config.AlbumInfoProvider;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.ui.AlbumAdapter;
import com.zenvaren.albumapp.local.ui.AlbumView;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.ui.GLRootView;
import com.zenvaren.albumapp.local.ui.GridSelectionManager;

public class AlbumCoverSetFragment extends BaseActivityHelper
        implements MediaSet.MediaSetListener, GridSelectionManager.SelectionChangeListener {

    protected GridSelectionManager selectionManager;
    private GLRootView rootView;
    private Handler handler;
    private AlbumInfoProvider infoProvider;
    private String title;
    private String subtitle;
    private ThumbnailLoader thumbnailLoader;
    AlbumView albumView;
    AlbumAdapter albumAdapter;
    private Button actionButton;
    private PendingState pendingState;
    private com.a.a.c.a<Integer> pendingTask = null;
    /**
     * Bit 1 is set by setActive and by the loader's onSelectionEnd, and cleared by
     * onSelectionChanged; bit 2 is set when setActive starts a reload.
     */
    private int loadFlags = 0;
    /**
     * Only while this is true does removeLoadFlag hide the action button and then reset it to
     * false.
     */
    private boolean toolbarHidden = false;
    /**
     * Set by setActive; openSelectedItem and onItemSelected do nothing until it is true.
     */
    private boolean resumed = false;
    private boolean destroyed;
    private boolean paused;
    private MediaSet mediaSet;
    private boolean initialLoadDone = false;
    private final GLContentPane contentPane;

    public AlbumCoverSetFragment(Activity activity) {
        super(activity);
        contentPane = new CoverSetGlView(this);
    }

    private class LoadStateListener implements SelectionCallback
    {
        @Override
        public void onSelectionEnd() {
            addLoadFlag(1);
        }

        @Override
        public void onSelectionChanged(boolean paramBoolean) {
            removeLoadFlag(1);
        }
    }

    private class PendingState
    {
    }

    /**
     * Locking scrolls the adapter to -1, and unlocking resumes it.
     */
    void setScrollLocked(boolean scrollLocked) {
        if (scrollLocked) {
            albumAdapter.scrollTo(-1);
        } else {
            albumAdapter.resume();
        }
    }

    /**
     * Builds the selection manager with true, then the album view and adapter from the specs held
     * by AlbumInfoProvider, and attaches the view to the content pane; loadMediaSet depends on
     * albumAdapter existing by then.
     */
    private void initViews() {
        selectionManager = new GridSelectionManager(activity, true);
        selectionManager.setSelectionListener(this);
        infoProvider = AlbumInfoProvider.create(activity);
        albumView = new AlbumView(activity, rootView, infoProvider.viewSpec);
        albumAdapter = new AlbumAdapter(activity, selectionManager, albumView, infoProvider.itemSpec, infoProvider.cellSpec);
        albumView.setRenderer(albumAdapter);
        albumView.setListener(new ClipDialogCallbackAdapter(this));
        contentPane.attachView(albumView);
    }

    private void hideActionButton() {
        if (actionButton != null)
            actionButton.setVisibility(View.GONE);
    }

    /**
     * Called for message 1 from CoverSetMessageHandler. Null albums and albums with a count of 0
     * are ignored, so an empty album cannot be chosen.
     */
    final void openSelectedItem(int index) {
        if (resumed) {
            MediaSet media = thumbnailLoader.getItem(index);
            if (media == null || media.getCount() == 0) {
                return;
            }
            String imagePath = media.getImagePath();
            String path = media.getPath().toString();
            ((AlbumSelectCoversActivity) activity).onAlbumSelected(path, imagePath);
        }
    }

    private void addLoadFlag(int flag) {
        loadFlags |= flag;
    }

    final void scrollToItem(int index) {
        albumAdapter.scrollTo(index);
    }

    /**
     * Clears the given bits. The action button is hidden only while toolbarHidden is true and at
     * least one of these holds: work is still pending, the fragment is not resumed, or the loader
     * has items.
     */
    private void removeLoadFlag(int flag) {
        loadFlags &= ~flag;
        if ((loadFlags != 0 || !resumed || thumbnailLoader.getCount() != 0) && toolbarHidden) {
            toolbarHidden = false;
            hideActionButton();
        }
    }

    /**
     * Needs initViews first, because it uses selectionManager and albumAdapter; the new loader is
     * registered as the adapter's listener.
     */
    private void loadMediaSet(Bundle arguments) {
        String mediaPath = arguments.getString("media-path");
        mediaSet = AlbumApplication.getInstance().getLocalAlbum().getMediaSet(mediaPath);
        selectionManager.setSource(mediaSet);
        thumbnailLoader = new ThumbnailLoader(activity, rootView, mediaSet, 256);
        thumbnailLoader.setListener(new LoadStateListener());
        albumAdapter.setListener(thumbnailLoader);
    }

    @Override
    public void onItemFocused(int index) {

    }

    @Override
    public void onCreateWithState(Bundle arguments, Bundle savedState) {
        super.onCreateWithState(arguments, savedState);
        rootView = ((AlbumSelectCoversActivity) activity).getRootView();
        initViews();
        loadMediaSet(arguments);
        title = arguments.getString("set-title");
        subtitle = arguments.getString("set-subtitle");
        pendingState = new PendingState();
        handler = new CoverSetMessageHandler(this, rootView);
    }

    @Override
    public void onContentChanged(MediaSet paramMediaSet, int paramInt) {

    }

    @Override
    public void onMediaSetChanged(LocalPhoto paramLocalPhoto, boolean paramBoolean) {

    }

    @Override
    protected void setContentPane(GLContentPane contentPane) {
        ((AlbumSelectCoversActivity) activity).getRootView().setContentPane(contentPane);
    }

    /**
     * Ignored while paused or destroyed. Otherwise selection mode is switched on before the album
     * is toggled, so any click on an existing album enters selection mode.
     */
    public void onItemClicked(int item) {
        if ((paused) || (destroyed))
            return;
        MediaSet mediaItem = thumbnailLoader.getItem(item);
        if (mediaItem !=null)
        {
            selectionManager.setSelectionMode(true);
            selectionManager.toggleSelection(mediaItem.getPath());
            albumView.requestRender();
        }
    }

    /**
     * In selection mode the album is toggled. Otherwise the adapter scrolls and resumes, and
     * message 1 carrying the index in arg1 is posted for 180 ms later, which leads to
     * openSelectedItem.
     */
    public void onItemSelected(int index) {
        if (resumed) {
            if (selectionManager.isSelectionMode()) {
                MediaSet item = thumbnailLoader.getItem(index);
                if (item != null) {
                    selectionManager.toggleSelection(item.getPath());
                    albumView.requestRender();
                }
            } else {
                albumAdapter.scrollTo(index);
                albumAdapter.resume();
                Message msg = handler.obtainMessage(1, index, 0);
                handler.sendMessageDelayed(msg, 180);
            }
        }
    }

    /**
     * Needs loadMediaSet to have run, because thumbnailLoader and mediaSet are used directly here.
     */
    @Override
    public void setActive() {
        super.setActive();
        resumed = true;
        setContentPane(contentPane);
        addLoadFlag(1);
        thumbnailLoader.resume();
        albumAdapter.onResume();
        if (!initialLoadDone) {
            addLoadFlag(2);
            pendingTask = mediaSet.reload(this);
        }
    }
}
