/*
 * Runs the local photo screen: one GL surface shows either a single album's grid through
 * AlbumViewController or the list of albums through AlbumSetFragment, with title views above it
 * for the album name, counts and select or cancel. onActivityCreated binds the views and starts a
 * bucket query whose result opens a camera-like folder, or a fixed fallback set when none matches.
 * showAlbum and switchToListView first call deactivateOthers so only the chosen controller stays
 * active, and viewMode records which one is showing. The left title is rebuilt from the localized
 * mediaPath and parentMediaPath's item count.
 */
package com.zenvaren.albumapp.local;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.local.data.BucketQuery;
import com.zenvaren.albumapp.local.data.DataChangeListener;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.ui.BottomBarView;
import com.zenvaren.albumapp.local.ui.GLRootView;
import com.zenvaren.albumapp.local.ui.TopBarView;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalPhotoFragment extends Fragment
        implements AlbumSetFragment.AlbumSetListener, AlbumViewController.AlbumViewListener,
        GLRootView.SurfaceMonitor {

    private GLRootView glRootView;
    private ArrayList<Photo> mediaItemList;
    /**
     * Static lists shared across instances; selectedItems is replaced with a new empty list on
     * each onActivityCreated.
     */
    public static ArrayList<Photo> selectedItems;
    public static String SELECT_ITEM_INDEX_KEY = "select_item_index";

    public static String DELETE_FILE_LIST_KEY = "delete_file_list";
    public static ArrayList<Photo> deleteItems = new ArrayList<Photo>();

    /**
     * Holds the album's display name, not a set path: showAlbum stores its name argument here,
     * updateTitle localizes it and resetToAllPics compares it with the all-pictures string.
     */
    private String mediaPath;
    /**
     * Set path of the album shown in grid mode; updateTitle reads its item count from it.
     */
    private String parentMediaPath;
    TextView leftTitle;
    TextView folderTitle;
    TextView rightTitle;
    View selectButton;
    View cancelButton;
    View cancelTitle;

    private int mediaType;

    private RelativeLayout topPanel;
    private FolderPanel folderPanel;
    private View.OnClickListener titleClickListener;

    private TopBarView topBar;
    private BottomBarView bottomBar;

    /**
     * Lower-cased folder name to localized title, filled from two parallel string arrays.
     */
    private HashMap<String, String> folderNameMap;

    private View noPhotoContainer;
    private AlbumSetFragment albumSetFragment;
    AlbumViewController albumViewController;
    /**
     * Grid while an album is shown, list while the album set is shown; onResume and isGridMode
     * read it.
     */
    private ViewMode viewMode = ViewMode.vm_grid;

    enum ViewMode {
        vm_grid, vm_list
    }

    PhotoPanelListener actionListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The task's onPostExecute runs on the main thread, so it cannot run before this method
        // returns and finds the views bound below already set.
        loadAlbumFolders();
        if (mediaPath == null) {
            // Default name used only until the bucket query shows an album.
            mediaPath = "Camera";
        }

        View falseStatusBar = getActivity().findViewById(R.id.false_status_bar); // 模拟一个状态栏
        if (falseStatusBar != null) {
            falseStatusBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());
        }

        glRootView = (GLRootView) getActivity().findViewById(R.id.gl_root_view);
        glRootView.setSurfaceMonitor(this);
        folderTitle = (TextView) getActivity().findViewById(R.id.photo_fragment_title_folder);
        leftTitle = (TextView) getActivity().findViewById(R.id.photo_fragment_title_left);

        topPanel = (RelativeLayout) getActivity().findViewById(R.id.photo_fragment_top_panel);

        noPhotoContainer = getActivity().findViewById(R.id.no_photo_container);

        LinearLayout topBarLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayout_top);
        topBar = new TopBarView(topBarLayout, getActivity());
        LinearLayout bottomBarLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayout_bottom);
        bottomBar = new BottomBarView(bottomBarLayout);

        // Needs topBar and bottomBar, so it must follow their creation above.
        setSelectMode(false); // 初始化完成后开始gone掉工具栏

        folderPanel = new FolderPanel(getActivity());
        folderPanel.setAnchor(topPanel);

        titleClickListener = new AllPicsClickListener(this);

        // A title click opens the album list through showAllPicsFolder.
        leftTitle.setClickable(true);
        leftTitle.setOnClickListener(titleClickListener);

        rightTitle = (TextView) getActivity().findViewById(R.id.photo_fragment_title_right);

        selectButton = getActivity().findViewById(R.id.select_btn_container);
        cancelTitle = getActivity().findViewById(R.id.photo_fragment_title_cancel);
        cancelButton = getActivity().findViewById(R.id.cancel_btn_container);

        if (selectButton != null) {
            selectButton.setClickable(true);
            selectButton.setOnClickListener(new SelectClickListener(this));
        }

        if (cancelButton != null) {
            cancelButton.setClickable(true);
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }

        mediaItemList = new ArrayList<Photo>();
        selectedItems = new ArrayList<Photo>();

        folderNameMap = new HashMap<String, String>();
        String[] keys = getResources().getStringArray(R.array.folder_keys);
        String[] values = getResources().getStringArray(R.array.folder_values);
        // Math.min skips unmatched entries: 5 keys and 4 values give 4 pairs. Keys are lower-cased
        // so lookups ignore case, and a repeated key keeps its last value.
        for (int i = 0; i < Math.min(keys.length, values.length); i++) {
            String key = keys[i].toLowerCase();
            String value = values[i];
            folderNameMap.put(key, value);
        }
    }

    private class FolderLoadTask extends AsyncTask<Void, Void, Void> {

        private BucketQuery.BucketInfo[] folderSets;

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread; only the result array is handed to onPostExecute.
            folderSets = BucketQuery.queryBuckets(null,
                    AlbumApplication.getInstance().getContentResolver(),
                    2);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A fragment left or recreated before the query ended has no activity to show it in.
            if (getActivity() == null) {
                return;
            }
            boolean checked = false;
            if (folderSets != null) {
                // The first bucket named DCIM, camera or 100MEDIA in any case wins; for bucket id
                // 42 the path is /local/image/42.
                for (BucketQuery.BucketInfo folderSet : folderSets) {
                    if (folderSet.bucketName != null) {
                        if (folderSet.bucketName.equalsIgnoreCase("DCIM")
                                || folderSet.bucketName.equalsIgnoreCase("camera")
                                || folderSet.bucketName.equalsIgnoreCase("100MEDIA")) {
                            checked = true;

                            showAlbum("/local/image/"
                                    + String.valueOf(folderSet.bucketId), folderSet.bucketName);
                            break;
                        }
                    }
                }
            }

            // With no match or a null result, a fixed fallback set and name are shown instead.
            if (!checked) {
                showAlbum("/local/image/-1", "所有照片");
            }
        }
    }

    /**
     * 获取目录ID和名称,并显示该相册
     */
    private void loadAlbumFolders() {
        FolderLoadTask task = new FolderLoadTask();
        task.execute();
    }

    /**
     * Builds the left title from the localized name plus the set's item count, e.g. Camera(42)
     * when no mapping exists and the set has 42 items; the count is left out when parentMediaPath
     * finds no set.
     */
    private void updateTitle() {
        String mediaName = localizeFolderName(mediaPath);
        MediaSet album = AlbumApplication.getInstance()
                .getLocalAlbum().findMediaSet(parentMediaPath);
        if (album != null) {
            mediaName = mediaName + "(" + album.getMediaCount() + ")";
        }
        leftTitle.setText(mediaName);
    }

    public FolderPanel getFolderPanel() {
        return folderPanel;
    }

    /**
     * Falls back to the original name when the map is not built yet or the mapped value is null or
     * empty.
     */
    public String localizeFolderName(String originName) {
        if (folderNameMap != null) {
            String key = originName.toLowerCase();
            String localizeName = folderNameMap.get(key);
            if (localizeName != null && localizeName.length() > 0) {
                return localizeName;
            }
        }
        return originName;
    }

    @Override
    public void showSelectedCount(int selected) {
        if (folderTitle != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Resources re = activity.getResources();
                if (re != null) {
                    String format = re.getString(R.string.album_select_format);
                    if (format != null) {
                        String selectStr = String.format(format, selected);
                        if (selectStr != null) {
                            folderTitle.setText(selectStr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to the grid for one album: deactivates the album list, records path and name,
     * resets the title bar to its normal state, then reuses or creates the controller and
     * activates it.
     */
    public void showAlbum(String managerPath, String name) {
        viewMode = ViewMode.vm_grid;
        deactivateOthers(albumViewController);
        parentMediaPath = managerPath;
        mediaPath = name;
        folderTitle.setVisibility(View.INVISIBLE);

        updateTitle();
        leftTitle.setVisibility(View.VISIBLE);
        rightTitle.setVisibility(View.VISIBLE);
        selectButton.setVisibility(View.VISIBLE);

        Bundle data = new Bundle();
        data.putString("media-path", managerPath);
        data.putString("parent-media-path", "");
        // The first call creates and initializes the controller; later calls only rebind it to the
        // new path.
        if (albumViewController == null) {
            albumViewController = new AlbumViewController(getActivity(), this, mediaType);

            // 设置监听器
            albumViewController.setViewListener(LocalPhotoFragment.this);
            albumViewController.onCreateWithState(data, null);
        } else {
            albumViewController.bindMediaSet(data);
        }
        albumViewController.setActive();

    }

    /**
     * Requires the host activity to be MainActivity; the bottom tab is hidden during selection.
     */
    public void setSelectMode(boolean selectMode) {
        if (selectMode) { // 选择模式,需要把下方工具隐藏，具体看ui
            ((MainActivity) getActivity()).hideBottomTab(false);
        } else {
            ((MainActivity) getActivity()).showBottomTab(false);
        }
        if (topPanel != null) {
            topPanel.setVisibility(selectMode ? View.INVISIBLE : View.VISIBLE);
        }
        if (albumViewController != null) {
            albumViewController.setSelectMode(selectMode);
        }
        // topBar receives both the mode and whether an album is expanded.
        topBar.setSelectMode(selectMode, isAlbumViewActive());
        bottomBar.setActionEnabled(selectMode && !isAlbumViewActive()); // 只要处于相册展开，所有的按钮都是disable
    }

    /**
     * AlbumDataListener detaches this same field from the root set once it has reacted to a
     * change.
     */
    DataChangeListener dataListener = new AlbumDataListener(this);

    public GLRootView getGLRootView() {
        return glRootView;
    }

    public TopBarView getTopBar() {
        return topBar;
    }

    public BottomBarView getBottomBar() {
        return bottomBar;
    }

    /**
     * Undoes SelectClickListener.onClick: cancels the controller's selection, notifies
     * actionListener and restores the normal title views with a fresh count.
     */
    public void exitSelectMode() {
        if (albumViewController != null) {
            albumViewController.cancelSelection();
        }
        if (actionListener != null) {
            actionListener.onExitSelection();
        }
        cancelTitle.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        if (folderTitle != null) {
            folderTitle.setVisibility(View.INVISIBLE);
        }
        if (rightTitle != null) {
            rightTitle.setVisibility(View.VISIBLE);
        }
        if (selectButton != null) {
            selectButton.setVisibility(View.VISIBLE);
        }
        updateTitle();
        leftTitle.setVisibility(View.VISIBLE);
    }

    public void switchToListView() {
        viewMode = ViewMode.vm_list;
        // Deactivates the album grid before the list is created or reused.
        deactivateOthers(albumSetFragment);
        Bundle data = new Bundle();
        if (albumSetFragment == null) {
            // Created once with the same set path AlbumDataListener watches; this fragment is both
            // its host and its change listener.
            String path = AlbumApplication.getInstance().getLocalAlbum().getSetPath(5);
            data.putString("media-path", path);
            albumSetFragment = new AlbumSetFragment(getActivity(), LocalPhotoFragment.this, this);
            albumSetFragment.onCreateWithState(data, null);
        }
        albumSetFragment.setActive();
    }

    @Override
    public void onAlbumSetChanged() {
        String name = getResources().getString(R.string.all_pics);
        MediaSet album = AlbumApplication.getInstance()
                .getLocalAlbum().findMediaSet("/local/image/*");
        if (album != null) {
            name = name + "(" + album.getMediaCount() + ")";
        }
        folderTitle.setText(name);
    }

    /**
     * 切换到列表模式
     *
     * @return true if switched to the list view
     */
    public boolean showAllPicsFolder() {
        // Returns false without changes when not in grid mode; otherwise sets the same title state
        // handleBack uses and switches to the list.
        if (!isGridMode()) return false;
        leftTitle.setVisibility(View.INVISIBLE);
        String name = getResources().getString(R.string.all_pics);
        MediaSet album = AlbumApplication.getInstance()
                .getLocalAlbum().findMediaSet("/local/image/*");
        if (album != null) {
            name = name + "(" + album.getMediaCount() + ")";
        }
        folderTitle.setText(name);
        folderTitle.setVisibility(View.VISIBLE);
        if (rightTitle != null) {
            rightTitle.setVisibility(View.INVISIBLE);
        }
        if (selectButton != null) {
            selectButton.setVisibility(View.INVISIBLE);
        }
        switchToListView();
        return true;
    }

    public boolean isGridMode() {
        // True if the controller reports showing albums, even when viewMode is list.
        return (albumViewController != null && albumViewController.isShowingAlbums())
                || viewMode == ViewMode.vm_grid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_fragment, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only list mode is reactivated here; the album grid is not touched on resume.
        if (viewMode == ViewMode.vm_list && albumSetFragment != null) {
            albumSetFragment.setActive();
        }
    }

    /**
     * Releases and deactivates each controller other than the one passed in. Passing a controller
     * that is still null deactivates every existing one, as on the first showAlbum.
     */
    private void deactivateOthers(BaseActivityHelper activeFragment) {
        if (albumViewController != null && albumViewController != activeFragment) {
            albumViewController.release();
            albumViewController.clearActive();
        }
        if (albumSetFragment != null && albumSetFragment != activeFragment) {
            albumSetFragment.release();
            albumSetFragment.clearActive();
        }
    }

    @Override
    public void onSurfaceShown() {
        // Forwarded so the grid and the list follow the GL surface; the list only refreshes when
        // active with auto refresh on.
        if (albumViewController != null) {
            albumViewController.onSurfaceShown();
        }
        if (albumSetFragment != null) {
            albumSetFragment.refreshIfVisible();
        }
    }

    @Override
    public void onSurfaceHidden() {
        if (albumViewController != null) {
            albumViewController.onSurfaceHidden();
        }
        if (albumSetFragment != null) {
            albumSetFragment.onHidden();
        }
    }

    public boolean isAlbumViewActive() {
        return albumViewController != null && albumViewController.isAlbumShown();
    }

    @Override
    public void resetToAllPics() {
        String name = getResources().getString(R.string.all_pics);
        // Only acts when the current name differs from the all-pictures string: clicking cancel
        // leaves selection mode, and clicking the left title runs showAllPicsFolder synchronously.
        // Storing the name first makes a repeat call a no-op until showAlbum changes it.
        if (!mediaPath.equalsIgnoreCase(name)) {
            cancelButton.performClick();
            mediaPath = name;
            leftTitle.performClick();
        }
    }

    public boolean handleBack() {
        // The album controller may consume back first, then grid mode switches to the album list;
        // true is returned only when neither applies.
        if (albumViewController != null && albumViewController.isBackInterceptEnabled()) {
            updateTitle();
        } else if (isGridMode()) {
            leftTitle.setVisibility(View.INVISIBLE);
            String name = getResources().getString(R.string.all_pics);
            MediaSet album = AlbumApplication.getInstance()
                    .getLocalAlbum().findMediaSet("/local/image/*");
            if (album != null) {
                name = name + "(" + album.getMediaCount() + ")";
            }
            folderTitle.setText(name);
            folderTitle.setVisibility(View.VISIBLE);
            if (rightTitle != null) {
                rightTitle.setVisibility(View.INVISIBLE);
            }
            if (selectButton != null) {
                selectButton.setVisibility(View.INVISIBLE);
            }
            switchToListView();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void triggerSelect() {
        // Selection is entered and left through the buttons' own listeners so the title bar
        // changes stay in one place.
        if (selectButton != null) {
            selectButton.performClick();
        }
    }

    @Override
    public void triggerCancel() {
        if (cancelButton != null) {
            cancelButton.performClick();
        }
    }

    @Override
    public void refreshTitle() {
        updateTitle();
    }

    public interface PhotoPanelListener {
        void onEnterSelection();

        void onExitSelection();
    }
}
