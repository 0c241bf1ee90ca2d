/*
 * Shows a centred, drop-down-animated dialog that lists image folders and marks the one at the
 * given path. The constructor only stores the folder list and path. showAt builds a
 * FolderListAdapter on the dialog's list view, loads the folders and sizes the list to its rows
 * within a screen-based cap. Until showAt succeeds there is no adapter: setOnItemClickListener
 * does nothing, getFolder returns null and getHeight returns 0, so set listeners after showAt.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.util.CenterDialog;
import com.zenvaren.albumapp.util.DensityUtil;

public class FolderListDialog extends CenterDialog {
    private AlbumManager.AlbumList folders;
    private String currentPath;
    private FolderListAdapter adapter;
    private LayoutInflater inflater = null;
    /**
     * The capped list height from the last adjustHeight run; it is 0 before showAt.
     */
    private int height;
    public FolderListDialog(Context context, AlbumManager.AlbumList folderList, String path) {

        super(context, R.layout.fragment_image_folder_list, R.style.DropDownDialogAnimation);
        inflater = LayoutInflater.from(context);
        folders = folderList;
        currentPath = path;
    }

    /**
     * Fits the list to its rows, each 92 dp, plus one divider between each pair of rows. The
     * height is capped at screen height minus spanHeight, or at 4/5 of the screen minus 100 px when
     * spanHeight is -1. Example: 5 rows of 184 px plus 4 dividers of 1 px is 924 px. On a 1920 px
     * screen the cap is 1436 px, so 924 px is kept.
     */
    private void adjustHeight(final int spanHeight) {
        // No-op before showAt has created the adapter.
        if(adapter == null)
            return;

        final ListView listView = adapter.getListView();
        final int height = DensityUtil.dpToPx(AlbumApplication.getInstance(), 92.0F)*adapter.getCount();
        final ViewGroup.LayoutParams layoutParameters = listView.getLayoutParams();
        // With 0 rows, Math.max stops the divider count going negative, so the height is 0.
        layoutParameters.height = height + (listView.getDividerHeight()*Math.max(0, listView.getCount() - 1));
        int maxHeight;
        if(spanHeight != -1) {
            maxHeight = AlbumApplication.getInstance().getScreenHeight() - spanHeight;
        } else {
            maxHeight = 4*AlbumApplication.getInstance().getScreenHeight()/5;
            maxHeight = maxHeight - 100;
        }

        if(layoutParameters.height > maxHeight) {
            layoutParameters.height = maxHeight;
        }
        // The field, not the local row-only height, gets the capped total that getHeight returns.
        this.height=layoutParameters.height;
        listView.setLayoutParams(layoutParameters);
    }

    public int getHeight(){
        return height;
    }
    /**
     * Has effect only after showAt, because the adapter and its list view binding are created
     * there.
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        if(adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Null before showAt, or for an out-of-range index.
     */
    public AlbumManager.Album getFolder(final int index) {
        if(adapter == null) {
            return null;
        } else {
            return adapter.getFolder(index);
        }
    }

    @Override
    public View getContentView() {
        return super.getContentView();
    }

    /**
     * Returns false and builds nothing when the dialog has no content view; otherwise each call
     * creates a fresh adapter bound to the list view.
     */
    public boolean showAt(final int spanHeight) {
        boolean result = true;

        View view;
        if((view = getContentView()) == null) {
            result = false;
        } else {
            adapter = new FolderListAdapter(inflater.getContext());
            adapter.bindListView(view, R.id.image_folder_list_view, currentPath);
            adapter.setVisible(true);
            // The path is bound in bindListView before the folders are set, so the current folder
            // gets marked.
            adapter.setFolderList(folders);
            adjustHeight(spanHeight);
        }

        return result;
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
    }


}
