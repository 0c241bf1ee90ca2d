/*
 * Image picker that other activities start for a result: launch packs SelectOptions into the
 * intent, onCreate unpacks them, and the grid works in single- or multi-select mode as they ask.
 * Folders come from a media-store scan that restarts on every resume, and the folder dialog
 * switches the grid between them. The selection count drives the title and the finish button.
 * returnResult sends the selected IDs back under SelectedImageList, which the static
 * getSelectedImageList and getFirstSelectedImage read on the caller's side.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.local.local_album.media.MediaChangeObserver;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.StatusBarUtil;

public class LocalImageSelectActivity extends BaseActivity {
    SelectionController gridSelector;
    private SelectionController.OnSelectionChangeListener selectionListener = new ImageSelectionListener(this);
    AlbumManager.Album selectedFolder;
    private AdapterView.OnItemClickListener folderItemClickListener = new ImageSelectFolderClickListener(this);
    FolderListDialog folderDialog;
    private View.OnClickListener folderClickListener = new ImageSelectConfirmListener(this);
    private View.OnClickListener nextStepClickListener = new ImageSelectBackListener(this);
    private MediaChangeObserver mediaObserver = new LocalImageSelectCallback(this, 1000);
    private View.OnClickListener backClickListener = new LocalBackClickListener(this);

    /**
     * Options for the caller, carried as intent extras; transfer writes them when isSet is true
     * and reads them back otherwise.
     */
    public static class SelectOptions {
        public String finishButtonText;
        public int[] selectedImageList;
        /**
         * Defaults to true, and reading an intent without this extra also gives true.
         */
        public boolean scrollToSelected = true;
        public boolean singleSelect;
        public String titleText;

        /**
         * Writing and reading use the same five keys, so both sides match; a null intent is
         * ignored. Reading overwrites every field, and absent extras give false, null or true.
         */
        private void transferExtras(Intent intent, boolean isSet) {
            if (intent == null) {
                return;
            }
            if (isSet) {
                intent.putExtra("SingleSelect", this.singleSelect);
                intent.putExtra("SelectedImageList", this.selectedImageList);
                intent.putExtra("FinishButtonText", this.finishButtonText);
                intent.putExtra("TitleText", this.titleText);
                intent.putExtra("ScrollToSelectedItem", this.scrollToSelected);
                return;
            }
            this.singleSelect = intent.getBooleanExtra("SingleSelect", false);
            this.selectedImageList = intent.getIntArrayExtra("SelectedImageList");
            this.finishButtonText = intent.getStringExtra("FinishButtonText");
            this.titleText = intent.getStringExtra("TitleText");
            this.scrollToSelected = intent.getBooleanExtra("ScrollToSelectedItem", true);
        }

        /**
         * Any exception from writing or reading extras is printed and swallowed, keeping the
         * fields that were set before it.
         */
        public void transfer(Intent intent, boolean isSet) {
            try {
                transferExtras(intent, isSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filled from the launching intent in initOptions, before initViews reads it.
     */
    SelectOptions options = new SelectOptions();
    private TextView titleView;
    private TextView nextStepView;
    private View bottomPanel;
    private TextView folderNameView;
    AlbumManager folderManager = new AlbumManager();
    MediaStoreScanner mediaLoader = new MediaStoreScanner();

    /**
     * Starts the picker for a result under the given request code; null options put no extras in,
     * so the picker keeps its defaults. The returned intent is the one already started.
     */
    public static Intent launch(Activity fragmentActivity, int requestCode, SelectOptions options) {
        Intent intent = new Intent(fragmentActivity, LocalImageSelectActivity.class);
        if (options != null) {
            options.transfer(intent, true);
        }
        fragmentActivity.startActivityForResult(intent, requestCode);
        return intent;
    }

    private void initOptions() {
        Intent intent = getIntent();
        if (intent != null) {
            this.options.transfer(intent, false);
        }
    }

    void updateSelectionCount(int count) {
        if (this.titleView != null) {
            // A caller-supplied titleText stays in place; only without one does the title show the
            // count.
            if (AppUtil.isEmpty(this.options.titleText)) {
                this.titleView.setText(String.format(AlbumApplication.getStringById(R.string.album_select_format), new Object[]{Integer.valueOf(count)}));
            }
            // Next step is enabled only for a count above zero, and it is updated even while
            // hidden in single-select mode.
            this.nextStepView.setEnabled(count > 0);
            if (count > 0) {
                this.nextStepView.setTextColor(getResources().getColor(R.color.local_album_guide_bg));
            } else {
                this.nextStepView.setTextColor(getResources().getColor(R.color.btn_background_color));
            }
        }
    }

    void loadFolders(AlbumManager.Album album) {
        if (album != null) {
            this.folderNameView.setText(album.name);
            this.gridSelector.setAlbum(this.mediaLoader, album, false);
        }
    }

    private void loadAlbums(MediaStoreScanner.ScanCallback callback) {
        // The same callback is passed twice to LocalAlbumLoadWrapper, along with this activity.
        this.mediaLoader.startScan(new LocalAlbumLoadWrapper(this, callback, callback));
    }

    /**
     * Returns null for a null intent, a missing extra, or when reading the extra throws.
     */
    public static int[] getSelectedImageList(Intent intent) {
        int[] imageList = null;
        if (intent == null) {
            return null;
        }
        try {
            return intent.getIntArrayExtra("SelectedImageList");
        } catch (Exception e) {
            return imageList;
        }
    }

    /**
     * For example, a result holding [42, 7] gives 42; a null intent, a missing list or an empty
     * list gives -1.
     */
    public static int getFirstSelectedImage(Intent intent) {
        int[] ids;
        if (intent == null || (ids = getSelectedImageList(intent)) == null || ids.length <= 0) {
            return -1;
        }
        return ids[0];
    }

    private void initGrid() {
        this.gridSelector = new SelectionController(this);
        this.gridSelector.attachGridView((GridView) findViewById(R.id.image_grid_view), null);
        // The select mode follows the caller's singleSelect option.
        this.gridSelector.setSelectMode(this.options.singleSelect ? SelectionController.SelectMode.SINGLE_SELECT_MODE : SelectionController.SelectMode.MULTI_SELECT_MODE, true);
        this.gridSelector.setSelectionListener(this.selectionListener);
        loadAlbums(new ImageSelectLoadListener(this));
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
        this.folderDialog = new FolderListDialog(this, this.folderManager.getAlbums(), getSelectedFolderPath());
        // The item listener is attached only when the first showAt(-1) returns true, and the
        // dialog is then shown with show().
        if (this.folderDialog.showAt(-1)) {
            int[] location = new int[2];
            this.bottomPanel.getLocationOnScreen(location);
            // The offset is computed, but the dialog is shown at its default position.
            int offsetY = ((location[1] - this.folderDialog.getHeight()) - StatusBarUtil.getStatusBarHeight(this)) - 2;
            this.folderDialog.setOnItemClickListener(this.folderItemClickListener);
            this.folderDialog.show();
        }
    }

    /**
     * Rescans with the current folder's path, or with null before any folder is chosen, and hands
     * that path to LocalAlbumLoadCallback.
     */
    final void loadFolderList() {
        String path = null;
        if (this.selectedFolder != null) {
            path = this.selectedFolder.path;
        }
        loadAlbums(new LocalAlbumLoadCallback(this, path));
    }

    private void initNextStepButton() {
        this.nextStepView = (TextView) findViewById(R.id.next_step);
        if (this.nextStepView != null) {
            // In single-select mode the button is hidden. Invisible, it keeps its
            // space. It gets no listener.
            if (this.options.singleSelect) {
                this.nextStepView.setVisibility(View.INVISIBLE);
                return;
            }
            this.nextStepView.setVisibility(View.VISIBLE);
            // A custom finishButtonText replaces the label only when it is non-empty.
            if (!AppUtil.isEmpty(this.options.finishButtonText)) {
                this.nextStepView.setText(this.options.finishButtonText);
            }
            this.nextStepView.setOnClickListener(this.nextStepClickListener);
            this.nextStepView.setTextColor(getResources().getColor(R.color.btn_background_color));
            // The button starts disabled until updateSelectionCount sees a count above zero.
            this.nextStepView.setEnabled(false);
        }
    }

    private void initViews() {
        this.titleView = (TextView) findViewById(R.id.create_album_title);
        this.bottomPanel = findViewById(R.id.bottom_panel);
        this.folderNameView = (TextView) this.bottomPanel.findViewById(R.id.folder_name);
        if (!AppUtil.isEmpty(this.options.titleText)) {
            this.titleView.setText(this.options.titleText);
        }
        // The folder label and the arrow inside the bottom panel share one listener, and the title
        // gets the back listener.
        AppUtil.setClickListener(this.folderNameView, this.folderClickListener);
        AppUtil.setClickListener(this.bottomPanel, R.id.arrow, this.folderClickListener);
        AppUtil.setClickListener(this.titleView, this.backClickListener);
        initNextStepButton();
        updateSelectionCount(0);
        initGrid();
    }

    private void refreshSelection() {
        updateSelectionCount(this.gridSelector.getSelectedCount());
    }

    private void prepare() {
    }

    private void unregisterMediaObserver() {
        getContentResolver().unregisterContentObserver(this.mediaObserver);
    }

    /**
     * Ends the picker with RESULT_OK, the selected IDs and the single-select flag, for the
     * caller's onActivityResult.
     */
    final void returnResult() {
        Intent intent = new Intent();
        // The IDs go under the key that getSelectedImageList reads.
        intent.putExtra("SelectedImageList", this.gridSelector.getSelectedIds());
        intent.putExtra("SingleSelect", this.options.singleSelect);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The selection is restored only for RESULT_OK, request code 20481 and non-null data; the
        // count is then refreshed.
        if (RESULT_OK == resultCode && requestCode == 20481 && intent != null) {
            this.gridSelector.restoreSelection(intent);
            refreshSelection();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_album_activity);
        prepare();
        // Options must be read before initViews, which uses titleText, finishButtonText and
        // singleSelect.
        initOptions();
        initViews();
        // With descendant notifications on, changes to any image under the external URI reach the
        // observer.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.mediaObserver);
    }

    @Override
    protected void onDestroy() {
        unregisterMediaObserver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        dismissFolderDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Scans again on every resume, on top of the scan that initGrid started during onCreate.
        loadFolderList();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // When finishing, the observer is released, the scanner's images are cleared and garbage
        // collection is requested; onDestroy unregisters the observer as well.
        if (isFinishing()) {
            unregisterMediaObserver();
            this.mediaLoader.clearImages();
            System.gc();
        }
        super.onStop();
    }
}
