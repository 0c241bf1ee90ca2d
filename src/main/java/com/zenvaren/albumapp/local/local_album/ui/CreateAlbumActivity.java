/*
 * Screen where the user picks photos from a local folder grid, either to create a new album or to
 * add them to an existing one, as the Mode extra chooses. onCreate reads the intent extras, builds
 * the views and the grid, and registers a media-store observer and a local broadcast receiver.
 * onResume starts a new media-store scan each time. A SelectionController holds the selection, and
 * its count drives the title and the next-step button. Next step hands the selected media IDs to
 * ModifyTempPhotoInfoActivity.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.local.local_album.media.MediaChangeObserver;
import com.zenvaren.albumapp.local.local_album.media.MediaItem;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Map;

public class CreateAlbumActivity extends BaseActivity {
    /**
     * Created in initGrid during onCreate; getSelectedItems handles it being null, while
     * loadFolders and refreshSelectionCount need it set.
     */
    SelectionController gridSelector;
    private SelectionController.OnSelectionChangeListener selectionListener = new SelectionChangeListener(this);
    /**
     * Folder currently shown in the grid; chosen by selectDefaultFolder and passed to the folder
     * dialog as the current path.
     */
    AlbumManager.Album selectedFolder;
    private AdapterView.OnItemClickListener folderItemClickListener = new AlbumItemClickListener(this);
    private String albumId;
    FolderListDialog folderDialog;
    private View.OnClickListener folderClickListener = new SecondaryClickListener(this);
    private View.OnClickListener nextStepClickListener = new NextStepClickListener2(this);
    /**
     * Registered in onCreate for the external images URI and its descendants; unregistered in
     * onStop when finishing and again in onDestroy.
     */
    private MediaChangeObserver mediaObserver = new CreateAlbumSelectCallback(this, 1000);

    private View.OnClickListener backClickListener = new CreateBackClickListener(this);
    private BroadcastReceiver broadcastReceiver = new CloseAlbumReceiver(this);
    private TextView nextStepView;
    /**
     * The album_name extra overwrites this and may be null; TextUtils.isEmpty treats null and
     * empty alike, so in mode 0 nothing is then submitted.
     */
    private String newAlbum = "";
    /**
     * In mode 1 this is looked up in AlbumCache; an ID with no cached album makes next step do
     * nothing.
     */
    private String albumuuId;
    /**
     * 0 creates a new album and 1 adds to an existing one; any other value makes next step only
     * skip both branches.
     */
    private int mode = 0;
    private View bottomPanel;
    AlbumManager folderManager = new AlbumManager();
    MediaStoreScanner mediaLoader = new MediaStoreScanner();
    String lastFolderPath = "first";
    private TextView title;
    private TextView folderNameView;
    private RelativeLayout mbottompanel;

    /**
     * Shows the count through the album_select_format string and enables next step only for a
     * count above zero. For example, 3 gives an enabled button in local_album_guide_bg, and 0 a
     * disabled one in btn_background_color. Nothing happens before initViews has found the title,
     * and nextStepView must then be non-null.
     */
    void updateSelectionCount(int count) {
        if (this.title != null) {
            this.title.setText(String.format(AlbumApplication.getStringById(R.string.album_select_format), new Object[]{Integer.valueOf(count)}));
            this.nextStepView.setEnabled(count > 0);
            if (count > 0) {
                this.nextStepView.setTextColor(getResources().getColor(R.color.local_album_guide_bg));
            } else {
                this.nextStepView.setTextColor(getResources().getColor(R.color.btn_background_color));
            }
        }
    }

    /**
     * Puts the image grid in multi-select mode, hooks up the count listener, then starts the first
     * media scan with AlbumInitCallback.
     */
    private void initGrid() {
        this.gridSelector = new SelectionController(this);
        this.gridSelector.attachGridView((GridView) findViewById(R.id.image_grid_view), null);
        this.gridSelector.setSelectMode(SelectionController.SelectMode.MULTI_SELECT_MODE, true);
        this.gridSelector.setSelectionListener(this.selectionListener);
        loadAlbums(new AlbumInitCallback(this));
    }

    private void initEmptyView() {
    }

    private void initViews() {
        this.title = (TextView) findViewById(R.id.create_album_title);
        this.bottomPanel = findViewById(R.id.bottom_panel);
        this.folderNameView = (TextView) this.bottomPanel.findViewById(R.id.folder_name);
        this.mbottompanel = (RelativeLayout) this.bottomPanel.findViewById(R.id.bottom_panel_1);
        AppUtil.setClickListener(this.mbottompanel, this.folderClickListener);
        AppUtil.setClickListener(this.title, this.backClickListener);
        this.nextStepView = (TextView) findViewById(R.id.next_step);
        if (this.nextStepView != null) {
            this.nextStepView.setOnClickListener(this.nextStepClickListener);
            this.nextStepView.setTextColor(getResources().getColor(R.color.btn_background_color));
            this.nextStepView.setEnabled(false);
        }
        updateSelectionCount(0);
        initGrid();
    }

    private void loadAlbums(MediaStoreScanner.ScanCallback callback) {
        // Each scan's result goes through CreateAlbumLoadWrapper, which gets both this activity
        // and the given callback.
        this.mediaLoader.startScan(new CreateAlbumLoadWrapper(this, callback));
    }

    /**
     * A null album is ignored; otherwise the bottom label shows its name and the grid is given the
     * scanner and that album.
     */
    void loadFolders(AlbumManager.Album album) {
        if (album != null) {
            this.folderNameView.setText(album.name);
            this.gridSelector.setAlbum(this.mediaLoader, album, false);
        }
    }

    private String getSelectedFolderPath() {
        return this.selectedFolder != null ? this.selectedFolder.path : null;
    }

    /**
     * Clearing the field after dismissing means a repeated call, such as the one from onPause,
     * does nothing.
     */
    final void dismissFolderDialog() {
        if (this.folderDialog != null) {
            this.folderDialog.dismiss();
            this.folderDialog = null;
        }
    }

    final void showFolderDialog() {
        // The dialog lists the manager's albums with the current folder's path, or with null when
        // no folder is selected.
        this.folderDialog = new FolderListDialog(this, this.folderManager.getAlbums(), getSelectedFolderPath());
        this.folderDialog.setCanceledOnTouchOutside(true);
        int[] location = new int[2];
        // Screen coordinates of the bottom panel; location[1] is its top edge.
        this.bottomPanel.getLocationOnScreen(location);
        // The listener and the final position are applied only when this first showAt(-1) returns
        // true.
        if (this.folderDialog.showAt(-1)) {
            // Place the dialog right above the bottom panel.
            int offsetY = (location[1] - this.folderDialog.getHeight()) - StatusBarUtil.getStatusBarHeight(this);
            this.folderDialog.setOnItemClickListener(this.folderItemClickListener);
            // For example, a panel top of 1800, a dialog height of 600 and a status bar of 60 give
            // an offsetY of 1140.
            this.folderDialog.showAt(Gravity.TOP, true, 0, offsetY);
        }
    }

    final void refreshFolders() {
        // While lastFolderPath holds the "first" sentinel, no path is copied; otherwise
        // selectedFolder must be non-null here.
        if (!this.lastFolderPath.equals("first")) {
            this.lastFolderPath = this.selectedFolder.path;
        }
        // A new scan runs on every call, with the result handled by CreateAlbumLoadCallback.
        loadAlbums(new CreateAlbumLoadCallback(this));
    }

    // Prefer the camera folder, falling back to the first folder.
    final void selectDefaultFolder() {
        // Rebuilds the folder list from the scanner's current images before any lookup, so the
        // scanner must already hold images.
        this.folderManager.buildAlbums(this.mediaLoader.getImages(), true);
        this.selectedFolder = this.folderManager.findAlbum("/storage/sdcard0/相机");
        if (this.selectedFolder == null) {
            this.selectedFolder = this.folderManager.findAlbum("/storage/emulated/0/DCIM");
            if (this.selectedFolder == null) {
                this.selectedFolder = this.folderManager.findAlbum("/storage/emulated/0/DCIM/Camera");
                if (this.selectedFolder == null) {
                    // The last fallback is the album at index 0, whatever its path.
                    this.selectedFolder = this.folderManager.getAlbum(0);
                }
            }
        }
    }

    private void unregisterMediaObserver() {
        getContentResolver().unregisterContentObserver(this.mediaObserver);
    }

    private void refreshSelectionCount() {
        updateSelectionCount(this.gridSelector.getSelectedCount());
    }

    /**
     * Mode 1 collects the selection's media IDs and opens the editor for the album found by
     * albumuuId; with no selection or no cached album, nothing happens.
     */
    private void addPhotosToAlbum() {
        SelectionController.SelectedItems selectedlist = getSelectedItems();
        if (selectedlist != null && selectedlist.size() > 0) {
            ArrayList<Integer> imgList = new ArrayList<>();
            for (Map.Entry<Integer, MediaItem> item : selectedlist.entrySet()) {
                imgList.add(Integer.valueOf(item.getValue().mediaId));
            }
            AlbumContract.PhotoInfo album = AlbumCache.getInstance().findAlbum(this.albumuuId);
            if (album != null) {
                ModifyTempPhotoInfoActivity.startWithAlbum(this, album, imgList, true);
            }
        }
    }

    private void submitToNewAlbum() {
        SelectionController.SelectedItems selectedlist = getSelectedItems();
        // Mode 0 needs both a non-empty selection and a non-empty album name.
        if (selectedlist != null && selectedlist.size() > 0 && !TextUtils.isEmpty(this.newAlbum)) {
            ArrayList<Integer> imgList = new ArrayList<>();
            for (Map.Entry<Integer, MediaItem> item : selectedlist.entrySet()) {
                imgList.add(Integer.valueOf(item.getValue().mediaId));
            }
            ModifyTempPhotoInfoActivity.startForCreatedAlbum(this, this.newAlbum, imgList, 1);
        }
    }

    /**
     * The stat event for the mode is logged before its action runs, so it is logged even when the
     * action does nothing.
     */
    final void onNextStepClick() {
        if (this.mode == 0) {
            QHStatAgent.onEvent(this, "ClickNextStepOnChoosePhotosPageToCreateAlbum");
            submitToNewAlbum();
        } else if (this.mode == 1) {
            QHStatAgent.onEvent(this, "ClickNextStepOnChoosePhotosPageToAddPhotosToAlbum");
            addPhotosToAlbum();
        }
    }

    /**
     * Returns null before initGrid has run; both callers check for null and an empty size.
     */
    private SelectionController.SelectedItems getSelectedItems() {
        if (this.gridSelector != null) {
            return this.gridSelector.getSelectedItems();
        }
        return null;
    }

    private void registerBroadcastReceiver() {
        // The receiver listens for "msg_close" on the application-wide local broadcast manager,
        // not on this activity's context.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("msg_close");
        localBroadcastManager.registerReceiver(this.broadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).unregisterReceiver(this.broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The selection is restored only for this request code and only
        // with result data.
        if (RESULT_OK == resultCode && requestCode == 20481 && intent != null) {
            // After restoring the selection, the count is refreshed directly from the controller.
            this.gridSelector.restoreSelection(intent);
            refreshSelectionCount();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_album_activity);
        registerBroadcastReceiver();
        initEmptyView();
        // The defaults apply when there is no intent; with an intent, absent extras give mode 0
        // and null strings.
        this.mode = 0;
        this.albumuuId = "";
        Intent intent = getIntent();
        if (intent != null) {
            this.mode = intent.getIntExtra("Mode", 0);
            this.albumuuId = intent.getStringExtra("AlbumuuId");
            this.albumId = intent.getStringExtra("AlbumId");
            this.newAlbum = intent.getStringExtra("album_name");
        }
        initViews();
        // With descendant notifications on, changes to any image under the external URI reach the
        // observer.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.mediaObserver);
        // The activity is registered with the application under the AlbumId extra, and only when
        // that ID is non-empty.
        if (!TextUtils.isEmpty(this.albumId)) {
            AlbumApplication.getInstance().registerActivity(this.albumId, this);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterMediaObserver();
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closing the dialog on pause also clears its field, so no stale dialog remains when the
        // activity resumes.
        dismissFolderDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Rescans on every resume, including the first one after onCreate, where initGrid has
        // already started a scan.
        refreshFolders();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Only when the activity is finishing are the observer and receiver released, the
        // scanner's images cleared and garbage collection requested.
        if (isFinishing()) {
            unregisterMediaObserver();
            this.mediaLoader.clearImages();
            System.gc();
            unregisterBroadcastReceiver();
        }
        super.onStop();
    }
}
