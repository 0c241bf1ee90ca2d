/*
 * Shows the device's images grouped into folders in a grid. A top bar titles the current folder
 * with its image count, a popup switches folders, and a multi-select mode adds a selection panel.
 * Every load runs a MediaStoreScanner scan through loadFolders, wrapped in
 * FolderLoadWrapperListener, which builds the folder list and picks a default folder before the
 * inner callback runs. The first load's ViewLoadListener binds the views and creates the
 * SelectionController, while reloads from reloadFolders use FolderLoadListener to reselect the
 * previous folder. The loading flag keeps scans from overlapping.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.album.PhotoActionHelper;
import com.zenvaren.albumapp.extendui.ShareDialog2;
import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.StatusBarUtil;

import java.io.UnsupportedEncodingException;

public class LocalAlbumFragment extends Fragment {

    /**
     * Starts as the marker "first". FolderLoadListener sets it to "notfirst" after its first scan,
     * and from then on reloadFolders stores the current folder's path here so the next scan can
     * reselect it.
     */
    String lastFolderPath = "first";
    public String tag = "LocalAlbumNewFragment";

    /**
     * albumLoader performs the scan and holds the images; folderLoader groups those images into
     * albums.
     */
    AlbumManager folderLoader = new AlbumManager();
    private MediaStoreScanner albumLoader = new MediaStoreScanner();
    /**
     * The folder shown in the grid, set by loadDefaultFolder, FolderLoadListener and
     * FolderItemClickListener.
     */
    AlbumManager.Album currentFolder;

    FolderListDialog folderPopup;
    /**
     * Created only in bindViews, after the first scan completes, so code that can run earlier
     * checks it for null.
     */
    SelectionController selectionController;
    private boolean visible = false;

    private View topBar;
    private TextView titleText;
    private ImageView arrowView;
    private RelativeLayout topBarButton;
    private TextView rightText;

    /**
     * True while a scan started by loadFolders is running; FolderLoadWrapperListener clears it
     * after its callbacks finish.
     */
    boolean loading;

    private AlbumSelectionPanel selectionPanel;

    /**
     * Measured in displayWidth units, where each CJK character counts 2, so six such characters or
     * twelve Latin ones fit.
     */
    private final int maxTitleWidth = 12;

    public LocalAlbumFragment() {
        loading = false;
    }

    private int displayWidth(String string) {
        int len = 0;
        for (int i = 0; i < string.length(); i++) {
            if (string.substring(i, i + 1).matches("[\u4e00-\u9fa5]")) {
                len += 2;
            } else {
                len++;
            }
        }
        return len;
    }

    /**
     * First keeps at most maxBytes characters, then drops one character at a time until the GBK
     * encoding fits in maxBytes bytes. Ten CJK characters with maxBytes 12 keep all ten at first
     * (20 bytes). end then falls from 12 to 6, the first cut that encodes to 12 bytes, leaving six
     * characters. A null text gives "".
     */
    private String truncateToGbk(String text, int maxBytes) {
        String result;
        if (text == null) {
            result = "";
        } else {
            result = text.substring(0, text.length() < maxBytes ? text.length() : maxBytes);
            int byteLength;
            int end;
            try {
                byteLength = result.getBytes("GBK").length;
                end = maxBytes;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If GBK is unavailable, byteLength 0 skips the loop and the first cut is
                // returned.
                byteLength = 0;
                end = maxBytes;
            }

            while (byteLength > maxBytes) {
                --end;
                // end can exceed the text length on the first passes, so it is clamped; those
                // passes leave the text unchanged until end drops below the length.
                result = text.substring(0, end > text.length() ? text.length() : end);
                try {
                    byteLength = result.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Shows the number of selected photos in the title bar.
     */
    void updateSelectedTitle(int count) {
        if (titleText == null)
            return;

        final String title = String.format(AlbumApplication.getStringById(R.string.album_select_format), count);
        titleText.setText(title);
        // The panel exists only after select mode has been entered once, hence the null check.
        if (selectionPanel != null) {
            selectionPanel.updatePanelStates();
        }
    }

    /**
     * Called by ViewLoadListener when the first scan ends. By then FolderLoadWrapperListener has
     * built the folders and set currentFolder, so the grid opens on that folder with force set.
     */
    void bindViews(View view) {
        topBar = view.findViewById(R.id.top_bar);
        arrowView = (ImageView) topBar.findViewById(R.id.arrow_flag);
        titleText = (TextView) topBar.findViewById(R.id.title_bar_text);
        rightText = (TextView) topBar.findViewById(R.id.photo_fragment_title_right);
        topBarButton = (RelativeLayout) topBar.findViewById(R.id.top_bar_button);

        // Must run before selectFolder, which uses selectionController. topBarButton must already
        // be set because initSelection attaches the folder listener to it.
        initSelection(view);
        selectFolder(this.currentFolder, true);
    }

    private void updateFolderTitle(AlbumManager.Album folder) {
        // Does nothing before bindViews sets titleText or when there is no folder.
        if (folder == null || titleText == null)
            return;

        // In select mode the title shows the selected count instead of the folder name.
        if (selectionController.isSelectMode()) {
            updateSelectedTitle(selectionController.getSelectedCount());
            return;
        }

        String title;
        // A name wider than maxTitleWidth is cut to 12 GBK bytes and followed by "..." before the
        // count. Eight CJK characters (width 16) become six of them plus "... (N)".
        if (displayWidth(folder.name) > maxTitleWidth) {
            title = truncateToGbk(folder.name, maxTitleWidth);
            title = String.format("%s (%d)", title + "...", folder.getImageCount());
        } else {
            title = folder.name;
            title = String.format("%s (%d)", title, folder.getImageCount());
        }
        titleText.setText(title);
    }

    /**
     * The title is updated before the controller loads the folder. This needs selectionController,
     * so it may only run after bindViews.
     */
    void selectFolder(AlbumManager.Album folder, boolean force) {
        updateFolderTitle(folder);
        selectionController.setAlbum(albumLoader, folder, force);
    }

    /**
     * A call made while a scan is running returns at once and its callback is dropped.
     * synchronized makes the check and set of loading a single step between threads.
     */
    private synchronized void loadFolders(boolean force, MediaStoreScanner.ScanCallback callback) {
        if (loading)
            return;

        loading = true;
        albumLoader.startScan(new FolderLoadWrapperListener(this, callback, force));
    }

    private void initSelection(View view) {
        selectionController = new SelectionController(getActivity());
        selectionController.bindGrid(view, R.id.image_grid_view, itemClickListener);
        selectionController.setSelectionListener(selectionListener);
        selectionController.setOnItemLongClickListener(itemLongClickListener);

        // The select button toggles select mode, and the top-bar button opens the folder popup.
        AppUtil.setClickListener(view, R.id.select_btn_container, selectClickListener);
        AppUtil.setClickListener(topBarButton, folderClickListener);
    }

    private void setMainTabsVisible(boolean visible) {
        // Assumes the host activity is a MainActivity. Paging between its tabs is disabled while
        // select mode is on.
        MainActivity activity = (MainActivity) getActivity();
        activity.disablePaging(!visible);
    }

    private void applyTheme(boolean isNormal) {
        // false is used when entering select mode: white text, the "arrow" image and the guide
        // background. true restores title-colored text on a transparent bar.
        if (!isNormal) {
            rightText.setTextColor(
                    getResources().getColor(R.color.album_color_white));
            titleText.setTextColor(
                    getResources().getColor(R.color.album_color_white));
            arrowView.setImageResource(R.drawable.arrow);
            topBar.setBackgroundColor(getResources().getColor(R.color.local_album_guide_bg));

        } else{
            rightText.setTextColor(
                    getResources().getColor(R.color.album_text_color_title));
            titleText.setTextColor(
                    getResources().getColor(R.color.album_text_color_title));
            arrowView.setImageResource(R.drawable.white_theme_arrow);
            topBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Builds albums from the scanned images, then takes the first of three fixed storage paths, in
     * the order written, that matches an album, falling back to the album at index 0. It runs in
     * FolderLoadWrapperListener before the inner callback, which may choose a different folder.
     */
    final void loadDefaultFolder(boolean force) {
        folderLoader.buildAlbums(albumLoader.getImages(), true);
        currentFolder = folderLoader.findAlbum("/storage/sdcard0/相机");
        if (currentFolder == null) {
            currentFolder = folderLoader.findAlbum("/storage/emulated/0/DCIM");
            if (currentFolder == null) {
                currentFolder = folderLoader.findAlbum("/storage/emulated/0/DCIM/Camera");
                if (currentFolder == null) {
                    currentFolder = folderLoader.getAlbum(0);
                }
            }
        }
    }

    /**
     * The panel is created on first show and reused afterwards; hiding only dismisses it.
     */
    private void toggleSelectionPanel(boolean show) {
        if (show) {
            if (selectionPanel == null) {
                selectionPanel = new AlbumSelectionPanel(LocalAlbumFragment.this);
            }
            selectionPanel.showSelectPopup();

        } else {
            if (selectionPanel != null) {
                selectionPanel.dismissPopup();
            }
        }
    }

    private String getCurrentFolderPath() {
        return currentFolder != null ? currentFolder.path : null;
    }

    /**
     * Clearing the field drops the dismissed dialog; showFolderPopup always builds a new one.
     */
    final void dismissPopup() {
        if (folderPopup != null) {
            folderPopup.dismiss();
            folderPopup = null;
        }
    }

    final void showFolderPopup() {
        // Built each time from the current album list and the current folder's path, which is null
        // when no folder is set.
        folderPopup = new FolderListDialog(getActivity(),
                folderLoader.getAlbums(),
                getCurrentFolderPath());
        folderPopup.setCanceledOnTouchOutside(true);

        final int[] local = new int[2];
        topBar.getLocationOnScreen(local);
        // top is the bar's bottom edge on screen: a bar at y 72 with a layout height of 144 gives
        // 216.
        final int top = local[1] + topBar.getLayoutParams().height;

        if (folderPopup.showAt(top)) {
            folderPopup.setOnItemClickListener(
                    popupItemClickListener);
            // The listener is attached and the popup placed only when showAt(top) returns true.
            // With top 216 and a 72-pixel status bar, the popup is placed at y 144 under
            // Gravity.TOP.
            final int y = top - StatusBarUtil.getStatusBarHeight(getActivity());
            folderPopup.showAt(Gravity.TOP, true, 0, y);
        }
    }

    private void refreshTitle() {
        updateFolderTitle(currentFolder);
    }

    /*----------------------------------------------------------------------------*/
    /* Selection listeners. */
    /*----------------------------------------------------------------------------*/

    private View.OnClickListener selectClickListener = new SelectModeClickListener(this);
    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * onCreateView starts a scan and initSelection attaches them.
     */
    private View.OnClickListener folderClickListener = new FolderPopupClickListener(this);
    private SelectionController.OnSelectionChangeListener selectionListener = new SelectionChangeListener2(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new GridItemLongClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);
    private AdapterView.OnItemClickListener popupItemClickListener = new FolderItemClickListener(this);

    /*----------------------------------------------------------------------------*/
    /* Public methods. */
    /*----------------------------------------------------------------------------*/

    public void onSelectionResult(Intent data) {
        // Restores the selection from the result intent, then calls the selection listener with
        // position -1 so the title shows the restored count. Does nothing before bindViews.
        if (selectionController != null) {
            selectionController.restoreSelection(data);
            selectionListener.onSelectionChanged(-1, false);
        }
    }

    public void setSelectMode(boolean isSelectMode) {
        SelectionController.SelectMode selectMode = isSelectMode
                ? SelectionController.SelectMode.MULTI_SELECT_MODE
                : SelectionController.SelectMode.NOT_SELECT_MODE;

        // The controller is switched first, because refreshTitle checks isSelectMode and would
        // otherwise still show the selected count.
        selectionController.setSelectMode(selectMode, true);
        if (isSelectMode) {
            rightText.setText(R.string.cancel);
            arrowView.setVisibility(View.INVISIBLE);
            toggleSelectionPanel(true);
            updateSelectedTitle(selectionController.getSelectedCount());
            setMainTabsVisible(false);
            applyTheme(false);
        } else {
            rightText.setText(R.string.select);
            arrowView.setVisibility(View.VISIBLE);
            toggleSelectionPanel(false);
            refreshTitle();
            setMainTabsVisible(true);
            applyTheme(true);
        }
    }

    /**
     * Returns false after leaving select mode, and true otherwise, including before bindViews.
     */
    public boolean handleBackPressed() {
        if (selectionController != null && selectionController.isSelectMode()) {
            setSelectMode(false);
            return false;
        }

        return true;
    }

    /**
     * Reloads only while onBecomeVisible has marked the fragment visible, so a hidden tab skips
     * the rescan.
     */
    void refreshIfVisible() {
        if (visible) {
            reloadFolders(false);
            ShareDialog2.dismissProgressDialog();
        }
    }

    public void reloadFolders(boolean force) {
        // The path is saved for FolderLoadListener except while lastFolderPath still holds
        // "first". The scan then starts unless one is already running, and force is passed on to
        // the controller.
        if (!lastFolderPath.equals("first")) {
            if (currentFolder.path != null) {
                lastFolderPath = currentFolder.path;
            }
        }
        loadFolders(force, new FolderLoadListener(this, force));
    }

    public int getSelectedCount() {
        return selectionController.getSelectedCount();
    }

    public SelectionController.SelectedItems getSelectionState() {
        return selectionController.getSelectedItems();
    }

    public void onBecomeVisible() {
        visible = true;
        // Before bindViews the controller is null, so nothing is reloaded or shown. Otherwise a
        // rescan starts, and an active selection gets its panel back.
        if (selectionController != null) {
            refreshIfVisible();
            if (selectionController.isSelectMode()) {
                toggleSelectionPanel(true);
            }
        }
    }

    public void onBecomeHidden() {
        visible = false;
        // Hides the selection panel but keeps select mode and the selected items.
        if (selectionController != null) {
            if (selectionController.isSelectMode()) {
                toggleSelectionPanel(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(
                R.layout.fragment_local_album, container, false);
        // Top padding clears the status bar, and bottom padding equals the application's title bar
        // height. The grid is bound only later, when the scan started here completes in
        // ViewLoadListener.
        int height = AlbumApplication.getInstance().getTitleBarHeight();
        view.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, height);
        loadFolders(false, new ViewLoadListener(this, view));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // The folder popup is closed only when this fragment is the visible one.
        if (visible) {
            dismissPopup();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The PhotoActionHelper cache is cleared on every resume, before any rescan.
        PhotoActionHelper.clearCache();
        refreshIfVisible();
    }

    /**
     * Messages with what 0 sent to this handler force a folder reload.
     */
    private Handler handler = new LocalAlbumFragmentHandler(this);
}
