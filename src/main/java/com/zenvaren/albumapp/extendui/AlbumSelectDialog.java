/*
 * Bottom dialog that lists albums to pick from. setupAlbumList must run first: it stores the
 * listener and fills the list with a leading create-new entry followed by one AlbumItem per album
 * from AlbumCache. It also sizes the ListView to fit its rows. AlbumListAdapter builds each row,
 * tags its cover view with the row's AlbumItem and attaches an AlbumItemClickListener. On click,
 * that listener reads the tag back and calls AlbumSelectListener through this dialog.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.util.BottomDialog;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelectDialog extends BottomDialog {
    private ArrayList<AlbumItem> albums;
    private Context context;
    /**
     * Package-private so AlbumItemClickListener can reach it through adapter.dialog; it stays null
     * until setupAlbumList runs.
     */
    AlbumSelectListener listener;
    private AlbumListAdapter adapter;

    public AlbumSelectDialog(Context context, View view) {
        super(context, view);
    }

    public void setupAlbumList(Context context, ListView lvAlbums, AlbumSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // A fresh list and adapter are made on each call, so calling setupAlbumList again rebuilds
        // the rows instead of appending to them.
        albums = new ArrayList<AlbumItem>();
        adapter = new AlbumListAdapter(context, R.layout.addto_album_item_layout, albums);
        lvAlbums.setAdapter(adapter);
        /**
         * 加入"新建相册"项
         */
        AlbumItem albumItem = new AlbumItem("", "", "\u65b0\u5efa\u76f8\u518c", "", "", "");
        // Marks this entry as the create-new row, which the adapter gives the create_album
        // drawable and the click handler routes to onCreateNewAlbum.
        albumItem.setCreateNew(true);
        albums.add(albumItem);
        /**
         * 加入其他项
         */
        for (PhotoInfo photoInfo : AlbumCache.getInstance().getAlbums()) {
            // 若原始图片地址为空，则以预览图地址代替之
            if (photoInfo.fallbackUrl.length() == 0) {
                // When fallbackUrl is empty, previewUrl is written into it on the PhotoInfo
                // returned by getAlbums before the item is built, so the cover loader still gets
                // an address.
                photoInfo.fallbackUrl = photoInfo.previewUrl;
            }
            albumItem = new AlbumItem(photoInfo);
            albums.add(albumItem);
        }
        adapter.notifyDataSetChanged();

        //自定义动态 listview 的高度
        int totalHeight = 0;
        // Each row is built with getView and measured with spec 0, which is
        // MeasureSpec.UNSPECIFIED with size 0, so it reports its natural height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, lvAlbums);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lvAlbums.getLayoutParams();
        // Adds one divider between each pair of rows; the create-new row is always present, so the
        // count is at least 1 and the divider term is never negative. Example: 4 rows of 120 px
        // with 2 px dividers give 480 + 6 = 486.
        params.height = totalHeight + (lvAlbums.getDividerHeight() * (lvAlbums.getCount() - 1));
        // Caps the list at three fifths of the screen height, with the integer division done
        // first: a 1920 px screen gives 1920 / 5 * 3 = 1152.
        int maxHeight = AlbumApplication.getInstance().getScreenHeight() / 5 * 3;
        if (params.height > maxHeight) params.height = maxHeight;
        lvAlbums.setLayoutParams(params);
    }

    class AlbumListAdapter extends ArrayAdapter<AlbumItem> {
        /**
         * Outer dialog exposed to AlbumItemClickListener, which dismisses it and reads its
         * listener.
         */
        final AlbumSelectDialog dialog = AlbumSelectDialog.this;
        private LayoutInflater inflater;

        public AlbumListAdapter(Context context, int textViewResourceId, List<AlbumItem> objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            AlbumItem albumItem = getItem(position);
            AlbumViewHolder holder = null;
            // The create-new row is always inflated fresh; other rows reuse a passed-in rowView
            // together with the holder kept in its tag.
            if (rowView == null || albumItem.isCreateNew()) {
                rowView = inflater.inflate(R.layout.addto_album_item_layout, parent, false);
                holder = new AlbumViewHolder();
                holder.cover = (ImageView) rowView.findViewById(R.id.album_cover);
                holder.name = (TextView) rowView.findViewById(R.id.album_name);
                rowView.setTag(holder);
                rowView.setClickable(true);
                // Only newly inflated rows get a click listener, so a reused row keeps the one it
                // was given.
                rowView.setOnClickListener(new AlbumItemClickListener(this));
            }
            holder = (AlbumViewHolder) rowView.getTag();
            if (holder != null && albumItem != null) {
                /**
                 * 把相册项绑定到封面的tag，点击时据此取得所选相册
                 */
                if (holder.cover != null) {
                    holder.cover.setImageDrawable(null);
                    // The cover's tag carries the row's AlbumItem, which AlbumItemClickListener
                    // reads back from album_cover on click. The drawable is cleared first so a
                    // reused row does not keep the previous album's cover until the new image is
                    // set.
                    holder.cover.setTag(albumItem);
                }
                if (holder.cover != null && albumItem.fallbackUrl != null) {
                    if (albumItem.isCreateNew()) {
                        holder.cover.setImageDrawable(context.getResources().getDrawable(R.drawable.create_album));
                    } else {
                        ImageLoader.getInstance().displayImage(albumItem.fallbackUrl, holder.cover);
                    }
                }
                if (holder.name != null) {
                    holder.name.setText(albumItem.thumbnailUrl);
                }
            }
            return rowView;
        }

        private class AlbumViewHolder {
            public ImageView cover;
            public TextView name;
        }
    }

    /**
     * Inner class, so each instance needs an enclosing AlbumSelectDialog; it adds only the
     * create-new flag, false by default, to PhotoInfo.
     */
    class AlbumItem extends PhotoInfo {
        private boolean createNew = false;

        public AlbumItem(PhotoInfo pi) {
            super(pi);
        }

        public AlbumItem(String pid, String uid, String title, String thumbnailUrl,
                         String previewUrl, String fallbackUrl) {
            super(pid, uid, title, thumbnailUrl, previewUrl, fallbackUrl, 0, "");
        }

        public void setCreateNew(boolean createNew) {
            this.createNew = createNew;
        }

        public boolean isCreateNew() {
            return createNew;
        }
    }

    /**
     * Implemented by the dialog's caller; for each handled click exactly one of these is called,
     * after the dialog has been dismissed.
     */
    public interface AlbumSelectListener {
        public void onAlbumSelected(PhotoInfo albumInfo);

        public void onCreateNewAlbum();
    }
}
