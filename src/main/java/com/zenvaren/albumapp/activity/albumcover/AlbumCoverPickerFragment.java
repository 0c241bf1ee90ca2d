/*
 * Shows the photos of one media set in a GL grid so the user can pick one as an album cover, and
 * passes the chosen item's path to the hosting AlbumSelectCoversActivity. onCreateWithState must
 * fetch the root view, then build the selection manager, timeline view and slot layout in
 * initViews, before restoreArguments connects the item loader to them. setActive sets bit 1 of
 * loadFlags and, until a state-0 content change has arrived, also sets bit 2 and starts a reload.
 * The loader listener clears bit 1 and PickerUpdateRunnable clears bit 2, and the error toast can
 * appear only once both bits are clear. A tap highlights an item and opens it later through a
 * delayed MSG_OPEN_ITEM message handled by PickerMessageHandler, while a long press in selection
 * mode toggles the item's selection.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.local.MediaItemLoader;
import com.zenvaren.albumapp.local.SelectionHost;
import com.zenvaren.albumapp.local.SelectionActionMode;
import com.zenvaren.albumapp.local.SelectionCallback;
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

public class AlbumCoverPickerFragment extends BaseActivityHelper
                implements SelectionHost.ItemSelector, MediaSet.MediaSetListener, GridSelectionManager.SelectionChangeListener {

    /**
     * The case handled in PickerMessageHandler.handleMessage.
     */
    static final int MSG_OPEN_ITEM = 0;

    /**
     * Created in initViews and also answers the host's selection queries through isItemSelected
     * and setItemSelected, which both tolerate it still being null.
     */
    protected GridSelectionManager selectionManager;
    private boolean clusterMenu;
    private MediaItemLoader itemLoader;
    private LocalPhoto mediaPath;
    private String parentMediaPath;
    private Handler handler;
    float scale;
    private boolean getContent;
    /**
     * Holds the last state given to onContentChanged, written by PickerUpdateRunnable under the
     * root view's lock; showLoadError acts only when it is 2.
     */
    int loadState;
    private SelectionActionMode actionMode;
    private com.a.a.c.a<Integer> pendingTask = null;
    /**
     * Follows the manager's selection for items toggled by a long press; after each toggle the
     * item is added or removed according to what the manager then reports.
     */
    private HashSet<MediaItem2> selectedItems = new HashSet<MediaItem2>();
    /**
     * Bit flags of pending work. Bit 1 is set by setActive and by the loader's onSelectionEnd, and
     * cleared by onSelectionChanged. Bit 2 is set while a reload started by setActive has not yet
     * reported back. Zero means nothing is pending.
     */
    private int loadFlags = 0;
    /**
     * Holds the last value from the loader's onSelectionChanged, is reset to false whenever bit 1
     * is set again, and is passed to showLoadError by PickerUpdateRunnable.
     */
    boolean selectionChanged;
    /**
     * Becomes true when a content change with state 0 arrives; from then on setActive no longer
     * starts a reload.
     */
    boolean initialLoadDone = false;
    SlotLayoutView slotLayout;
    TimelineView timelineView;
    GLRootView rootView;
    private MediaSet mediaSet;
    private SelectionCountListener listener;
    /**
     * PickerContentView.onLayout moves its position to the action bar height on every layout.
     */
    ScrollState scrollState = new ScrollState();
    /**
     * Built in the constructor and installed on the root view each time setActive runs.
     */
    private final GLContentPane contentPane;

    public AlbumCoverPickerFragment(Activity activity, SelectionCountListener listener) {
        super(activity);
        contentPane = new PickerContentView(this);
        this.listener = listener;
    }

    /**
     * Maps loader callbacks onto loadFlags: when the loader ends, bit 1 is set; when it changes,
     * bit 1 is cleared and the error toast is reconsidered.
     */
    private class LoadStateListener implements SelectionCallback
    {
        @Override
        public void onSelectionEnd() {
            addLoadFlag(1);
            selectionChanged = false;
        }

        @Override
        public void onSelectionChanged(boolean selectionChanged) {
            removeLoadFlag(1);
            AlbumCoverPickerFragment.this.selectionChanged = selectionChanged;
            // This must come after removeLoadFlag, because showLoadError acts only when loadFlags
            // is already zero.
            showLoadError(selectionChanged);
        }
    }

    public interface SelectionCountListener
    {
        void onCountChanged(int cnt);
    }

    /**
     * Reached from PickerSelectionListener and ignored while inactive. Only a long press in
     * selection mode toggles a selection; any other touch, including a long press outside
     * selection mode, goes to highlightItem.
     */
    void onItemTouched(int index, boolean isLongPress) {
        if (active) {
            if (selectionManager.isSelectionMode() && isLongPress) {
                try {
                    // For an index the loader no longer holds this can throw, and the catch below
                    // absorbs it.
                    MediaItem2 item = itemLoader.getItem(index);
                    if (item != null) {
                        selectionManager.toggleSelection(item.getPath());
                        timelineView.requestRender();
                        // The state is read back after the toggle, so selectedItems follows what
                        // the manager reports rather than assuming the toggle flipped it.
                        if (selectionManager.isSelected(item.getPath())) {
                            selectedItems.add(item);
                        } else {
                            selectedItems.remove(item);
                        }
                        selectionManager.getSelectedCount();
                    }
                } catch (IndexOutOfBoundsException e) {
                    // index no longer in the loader: the touch is ignored
                }
            } else {
                highlightItem(index);
            }
        }
    }

    private void addLoadFlag(int flag) {
        loadFlags |= flag;
    }

    /**
     * Runs when the delayed MSG_OPEN_ITEM message arrives, so active is checked again at that
     * point. A null item, or one whose path string is null or empty, is ignored; otherwise the
     * path goes to the activity with null as the second argument.
     */
    final void openItem(int index) {
        if (active) {
            MediaItem2 item = itemLoader.getItem(index);
            if (item != null) {
                String path = item.getPath().toString();
                if (path == null || path.isEmpty()) {
                    return;
                }
                ((AlbumSelectCoversActivity) activity).onPathSelected(path, null);
            }
        }
    }

    /**
     * Needs initViews to have run, since it uses selectionManager, rootView and slotLayout. When
     * no media set matches the path, null is still handed to the selection manager and to the new
     * loader.
     */
    private void restoreArguments(Bundle arguments) {
        mediaPath = LocalPhoto.fromPath(arguments.getString("media-path"));
        parentMediaPath = arguments.getString("parent-media-path");
        mediaSet = AlbumApplication.getInstance().getLocalAlbum().findMediaSet(mediaPath);
        if (mediaSet == null) {
            com.a.a.a.f.a("MediaSet is null. Path = %s", new Object[]{mediaPath});
        }
        selectionManager.setSource(mediaSet);
        itemLoader = new MediaItemLoader(activity, rootView, mediaSet);
        itemLoader.setListener(new LoadStateListener());
        slotLayout.setLoader(itemLoader);
    }

    /**
     * Builds the view chain in dependency order: the selection manager, then the timeline view on
     * rootView, then the slot layout linking the two, which is then attached to the content pane.
     * It ends by hiding the navigation bars and installing the touch listener.
     */
    private void initViews() {
        selectionManager = new GridSelectionManager(activity, false);
        selectionManager.setSelectionListener(this);
        timelineView = new TimelineView(activity, rootView, null);
        slotLayout = new SlotLayoutView(activity, timelineView, selectionManager, Color.argb(255, 224, 224, 224));
        timelineView.setSlotLayout(slotLayout);
        contentPane.attachView(timelineView);
        setNavigationLocked(false);
        timelineView.setListener(new PickerSelectionListener(this));
    }

    final void scrollToItem(int index) {
        slotLayout.scrollTo(index);
    }

    @Override
    public void onItemFocused(int index) {

    }

    /**
     * Clears the given bits of loadFlags. Example: with flags 3, removing 1 leaves 2, so the
     * reload still counts as pending and the empty check is skipped.
     */
    void removeLoadFlag(int flag) {
        loadFlags &= ~flag;
        if (loadFlags == 0 && active && itemLoader.getCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("empty-album", true);
        }
    }

    /**
     * Works like restoreArguments but reuses the existing itemLoader and points it at the newly
     * found media set, so it may only run after a loader exists.
     */
    public void restoreArgumentsState(Bundle stateBundle) {
        mediaPath = LocalPhoto.fromPath(stateBundle.getString("media-path"));
        parentMediaPath = stateBundle.getString("parent-media-path");
        mediaSet = AlbumApplication.getInstance().getLocalAlbum().findMediaSet(mediaPath);
        if (mediaSet == null) {
            com.a.a.a.f.a("MediaSet is null. Path = %s", new Object[]{mediaPath});
        }
        selectionManager.setSource(mediaSet);
        itemLoader.setListener(new LoadStateListener());
        itemLoader.setMediaSet(mediaSet);
        slotLayout.setLoader(itemLoader);
    }

    @Override
    public void onCreateWithState(Bundle arguments, Bundle savedState) {
        // The order matters: rootView must be set before initViews builds views on it, and
        // initViews must run before restoreArguments uses those views.
        super.onCreateWithState(arguments, savedState);
        rootView = ((AlbumSelectCoversActivity) activity).getRootView();
        // 0.3 dp converted to pixels; PickerContentView.onLayout uses it, negated, as the third
        // argument when it builds its matrix.
        scale = GLUtils.dpToPixel(0.3f);
        initViews();
        restoreArguments(arguments);
        getContent = arguments.getBoolean("get-content", false);
        clusterMenu = arguments.getBoolean("cluster-menu", false);
        // rootView is passed to the handler as its GL lock.
        handler = new PickerMessageHandler(this, rootView);
    }

    /**
     * Shows a long toast only when all four conditions hold: nothing is pending, the last content
     * state was 2, the fragment is active, and either the loader reported a change or it holds no
     * items.
     */
    void showLoadError(boolean selectionChanged) {
        if (loadFlags == 0 && loadState == 2 && active && (selectionChanged || itemLoader.getCount() == 0)) {
            AppUtil.showToast(activity, "ERROR", Toast.LENGTH_LONG);
        }
    }

    /**
     * Called from PickerSelectionListener.onFocusLocked. Locking scrolls the slot layout to -1,
     * and unlocking resumes it.
     */
    void setFocusLocked(boolean locked) {
        if (locked) {
            slotLayout.scrollTo(-1);
        } else  {
            slotLayout.resume();
        }
    }

    /**
     * Hands the state to the UI thread, where PickerUpdateRunnable applies it while holding the
     * root view's lock.
     */
    @Override
    public void onContentChanged(MediaSet mediaSet, int state) {
       activity.runOnUiThread(new PickerUpdateRunnable(this, state));
    }

    /**
     * Reports the manager's current total selection count, not the single item passed in, and only
     * if a listener was given.
     */
    @Override
    public void onMediaSetChanged(LocalPhoto item, boolean selected) {
        int i = selectionManager.getSelectedCount();
        if (listener != null)
            listener.onCountChanged(i);
    }

    @Override
    protected void setContentPane(GLContentPane contentPane) {
        ((AlbumSelectCoversActivity) activity).getRootView().setContentPane(contentPane);
    }

    /**
     * Scrolls to and resumes the slot layout at once, then posts MSG_OPEN_ITEM with the index in
     * arg1 so the item is opened 180 ms later.
     */
    private void highlightItem(int index) {
        slotLayout.scrollTo(index);
        slotLayout.resume();
        Message msg = handler.obtainMessage(MSG_OPEN_ITEM, index, 0);
        handler.sendMessageDelayed(msg, 180L);
    }

    /**
     * true shows the top bar and false hides it. Because isPending always returns true here, the
     * bottom bar stays invisible; when the bars are shown, the info button is hidden and the
     * checkbox is shown. Any view whose id lookup returns null is skipped.
     */
    @Override
    public void setNavigationLocked(boolean visible) {
        LinearLayout nav1 = (LinearLayout) this.getActivity().findViewById(R.id.linearLayout_top);
        LinearLayout nav2 = (LinearLayout) this.getActivity().findViewById(R.id.linearLayout_bottom);
        ImageButton clipBtn;
        CheckBox checkB;

        if (nav1 != null) {
            nav1.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (nav2 != null) {
            nav2.setVisibility(visible && !isPending() ? View.VISIBLE : View.INVISIBLE);
        }
        if (visible) {
            clipBtn = (ImageButton) this.getActivity().findViewById(R.id.imageButtonInfo);
            checkB = (CheckBox) this.getActivity().findViewById(R.id.checkbox1);
            if (isPending()) {
                if (clipBtn != null)
                    clipBtn.setVisibility(View.INVISIBLE);
                if (checkB != null) {
                    checkB.setVisibility(View.VISIBLE);
                }
            } else {
                if (clipBtn != null)
                    clipBtn.setVisibility(View.VISIBLE);
                if (checkB != null) {
                    checkB.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public boolean isItemSelected(LocalPhoto item) {
        boolean ret = false;
        if (selectionManager != null) {
            ret = selectionManager.isSelected(item);
        }
        return ret;
    }

    @Override
    public void setItemSelected(LocalPhoto item, boolean select) {
        if (selectionManager != null)
            selectionManager.setSelected(item, select);
    }

    /**
     * Always true in this picker; setNavigationLocked bases its bar and button choices on it.
     */
    @Override
    public boolean isPending() {
        return true;
    }

    /**
     * Runs each time the fragment becomes active: installs the pane, sets bit 1 and clears
     * selectionChanged. The loader is resumed only when a media set exists. A reload is started
     * under bit 2 until the first state-0 change arrives, and the selection state is reset at the
     * end.
     */
    @Override
    public void setActive() {
        super.setActive();
        active = true;
        setContentPane(contentPane);
        addLoadFlag(1);
        selectionChanged = false;
        if (mediaSet != null) {
            itemLoader.resume();
        }
        slotLayout.onResume();
        slotLayout.scrollTo(-1);
        if (!initialLoadDone && mediaSet != null) {
            addLoadFlag(2);
            // The returned task is kept in pendingTask.
            pendingTask = mediaSet.reload(this);
        }
        if (selectionManager != null)
            selectionManager.resetState();
        if (timelineView != null) {
            timelineView.requestRender();
        }
    }

    /**
     * While an action mode is set, back leaves it: the bars and checkbox are hidden, setActive
     * runs again (setting the load flags anew), fullscreen is cleared, the action mode is dropped
     * and the press is consumed. Otherwise the base class decides.
     */
    @Override
    public boolean isBackInterceptEnabled() {
        boolean handled;
        if (actionMode != null) {
            setNavigationLocked(false);
            CheckBox checkB = (CheckBox) this.getActivity().findViewById(R.id.checkbox1);
            if (checkB != null) {
                checkB.setVisibility(View.INVISIBLE);
            }
            setActive();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            actionMode = null;
            handled = true;
        } else {
            handled = super.isBackInterceptEnabled();
        }
        return handled;
    }

    @Override
    public GLRootView getGlRootView() {
        return ((AlbumSelectCoversActivity) activity).getRootView();
    }

    @Override
    public void onDestroyed() {

    }
}
