/*
 * Adapts an AlbumList of folders to a ListView. Each row shows the first image's micro thumbnail
 * (or a default drawable), the folder name, its image count, and a select flag on the row whose
 * path matches currentPath. attachTo or bindListView records the path and sets the adapter;
 * setFolderList then resolves which row is marked and refreshes the list, so the path must be
 * bound first. getItem and getItemId return fixed values, so click handlers should look rows up
 * through getFolder.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.local.local_album.media.MediaItem;
import com.zenvaren.albumapp.local.local_album.media.ThumbnailLoader;

public class FolderListAdapter extends BaseAdapter {
    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView folderName;
        TextView imageCount;
        ImageView folderIcon;
        ImageView selectFlag;
        View itemView;
    }

    /**
     * The row that shows the select flag; it is recomputed from currentPath each time the folder
     * list is set.
     */
    private int selectedIndex;
    private String currentPath;
    private ListView listView;
    private LayoutInflater inflater;
    private AlbumManager.AlbumList folders;

    public FolderListAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the position of the first folder whose path equals path, or defaultIndex when either
     * argument is null or nothing matches. Folders with a null path still advance the counter: for
     * paths [/a, null, /c] and path /c the result is 2.
     */
    public static int findFolderIndex(
            final AlbumManager.AlbumList folderList, final String path, final int defaultIndex) {
        if(path == null || folderList == null) {
            return defaultIndex;
        } 
        
        int index = defaultIndex;
        int currentFolderIndex = 0;

        for(final AlbumManager.Album folder : folderList) {
            if(folder.path != null) {
                if(folder.path.equals(path)) {
                    index = currentFolderIndex;
                    break;
                }
            }  
            
            ++currentFolderIndex;
        }

        return index;
    }

    /**
     * Any out-of-range position, including every position while folders is null, yields null.
     */
    private AlbumManager.Album getFolderAt(final int index) {
        if(index < 0 || index >= getCount()) {
            return null;
        }

        return folders.get(index);
    }

    public ListView getListView() {
        return this.listView;
    }

    /**
     * Same bounds check as getFolderAt; this is the public row lookup, since getItem returns null.
     */
    public AlbumManager.Album getFolder(final int index) {
        if(index < 0 || index >= getCount()) {
            return null;
        }

        return folders.get(index);
    }

    public void bindListView(final View listContainer, final int listID, final String path) {
        attachTo((ListView)listContainer.findViewById(listID), path);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        if(listView != null)
            listView.setOnItemClickListener(listener);
    }

    /**
     * Records the path used to mark the selected row; the mark is resolved only in setFolderList,
     * so call this first.
     */
    public void attachTo(final ListView view, final String path) {
        listView = view;

        if(listView != null) {
            listView.setAdapter(this);
        }

        currentPath = path;
    }

    public void setFolderList(final AlbumManager.AlbumList folderList) {
        folders = folderList;
        // A null or unmatched current path falls back to row 0.
        selectedIndex = findFolderIndex(folders, currentPath, 0);
        notifyDataSetChanged();
    }

    public void setVisible(final boolean visible) {
        if(listView != null)
            listView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getCount() {
        int count = 0;

        if(folders != null) {
            count = folders.size();
        }

        return count;
    }

    @Override
    public Object getItem(final int position) {
        // Fixed at null; row data comes from getFolder.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        final AlbumManager.Album folder = getFolderAt(position);
        ViewHolder viewHolder;

        // A position past the end returns a null view.
        if(folder == null) {
            view = null;
        } else {
            if(view == null) {
                view = inflater.inflate(R.layout.image_folder_item, null);

                viewHolder = new ViewHolder();
                viewHolder.itemView = view;
                viewHolder.folderIcon = (ImageView) view.findViewById(R.id.folder_icon);
                viewHolder.folderName = (TextView) view.findViewById(R.id.folder_name);
                viewHolder.imageCount = (TextView) view.findViewById(R.id.image_count);
                viewHolder.selectFlag = (ImageView) view.findViewById(R.id.select_flag_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The first image supplies the thumbnail; an empty folder shows the default drawable.
            final MediaItem image = folder.getImage(0);

            if(image != null) {
                viewHolder.folderIcon.setImageBitmap(ThumbnailLoader.loadMicroThumbnail(image));
            } else {
                viewHolder.folderIcon.setImageResource(R.drawable.default_pictures_no);
            }

            viewHolder.folderName.setText(folder.name);
            // The count appears as its decimal string; for example, 37 becomes "37".
            viewHolder.imageCount.setText(new Integer(folder.getImageCount()).toString());
            // Only the selectedIndex row shows the flag; the other rows keep its space through
            // INVISIBLE.
            viewHolder.selectFlag.setVisibility(position == selectedIndex ?
                    View.VISIBLE : View.INVISIBLE);
        }

        return view;
    }
}
