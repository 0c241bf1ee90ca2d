/*
 * Supplies the row views for the album list. Row type 0 is a header row whose height comes from
 * the activity, and row type 1 holds three square thumbnail cells side by side. The constructor
 * works out the cell sizes from screen width and density, registers itself as the provider of a
 * ListLoaderController and starts loading the list from the given data source. The controller then
 * calls getViewHolder to build rows and bindViewHolder to fill them. Each grid cell gets its
 * bitmap from resource 3 of the item data, plus a tag that GridItemClickListener reads as the
 * photo index.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.cache2.AbstractDataSource;
import com.zenvaren.albumapp.cache2.BitmapTask;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.LoadTask;
import com.zenvaren.albumapp.cache2.HolderAdapter.ViewHolder;
import com.zenvaren.albumapp.image.cache.PagedDataSource;
import com.zenvaren.albumapp.model.Photo;

public class AlbumGridAdapter implements ListLoaderController.ItemProvider<Photo> {
    /**
     * Created and started in the constructor. AlbumListController calls stopLoading and
     * pauseLoading on it directly.
     */
    public ListLoaderController<Photo> loader;
    AlbumActivity activity = null;
    private LayoutInflater inflater;
    private int itemHeight = 0;
    private int itemWidth = 0;
    /**
     * Read by GridItemClickListener; while it is null, tapping a cell only animates and opens
     * nothing.
     */
    PhotoInfoCatalog.PhotoInfo selection = null;
    /**
     * The same object as the data source passed to the constructor, cast so reload can notify its
     * listeners; the cast throws if the source is not a PagedDataSource.
     */
    PagedDataSource<Photo> adapter = null;

    public AlbumGridAdapter(AlbumActivity mainActivity,
                            ListView listView, AbstractDataSource<Photo> ds,
                            AbsListView.OnScrollListener showMoreBtnListener,
                            PhotoInfoCatalog.PhotoInfo selection) {
        activity = mainActivity;
        inflater = LayoutInflater.from(mainActivity);
        this.selection = selection;
        // Cell width is a third of the screen after taking off two density-scaled pixels for the
        // gaps between three cells, e.g. 1080 px wide at density 3 gives (1080 - 6) / 3 = 358.
        itemWidth = (int) (AlbumApplication.getInstance().getScreenWidth() - 2 *
                AlbumApplication.getInstance().getDensity()) / 3;
        // Row height is the cell width plus one density-scaled pixel, so at density 3 a 358 px
        // cell gives a 361 px row.
        itemHeight = itemWidth
                + (int) (1 * AlbumApplication.getInstance().getDensity());
        loader = new ListLoaderController<Photo>();
        // The scroll listener passed in goes to the loader rather than straight to the list, and
        // the second listener slot is left null.
        loader.setListeners(showMoreBtnListener, null);
        loader.setProvider(this);
        loader.startLoading(listView, ds);
        adapter = (PagedDataSource<Photo>) ds;
    }

    /**
     * Inflates one grid row and collects its three cell containers and images in slot order 0 to
     * 2, then sets the row to itemHeight. Only the middle container is given an explicit width,
     * itemWidth, and full height; the outer two keep the layout's own parameters. Every image is
     * made clickable with a listener that reads its tag as a photo index, and the holder is stored
     * as the root's tag.
     */
    private ViewHolder createGridHolder() {
        View root = inflater.inflate(R.layout.album_grid_item_view, null);
        root.requestLayout();

        GridItemHolder holder = new GridItemHolder();
        holder.parents = new ViewGroup[3];
        holder.parents[0] = (ViewGroup) root.findViewById(R.id.img_first_parent);
        holder.parents[1] = (ViewGroup) root.findViewById(R.id.img_second_parent);
        holder.parents[2] = (ViewGroup) root.findViewById(R.id.img_thrid_parent);
        holder.images = new ImageView[3];
        holder.images[0] = (ImageView) root.findViewById(R.id.img_first);
        holder.images[1] = (ImageView) root.findViewById(R.id.img_second);
        holder.images[2] = (ImageView) root.findViewById(R.id.img_thrid);
        holder.attachView(root);

        final View v = root.findViewById(R.id.pics_layout);
        v.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        );
        int iconW = (itemWidth);
        // The cast requires the middle container's layout parameters to be RelativeLayout ones;
        // when they are null the width step is skipped.
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) holder.parents[1].getLayoutParams();
        if (lp != null) {
            lp.width = iconW;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.parents[1].setLayoutParams(lp);
        }

        for (int i = 0; i < 3; i++) {
            holder.images[i].setClickable(true);
            holder.images[i].setOnClickListener(new GridItemClickListener(this));
        }
        root.setTag(holder);
        return holder;
    }

    /**
     * Builds the header row at the activity's header height. Its touch listener forwards every
     * event to the activity and consumes it, so the row's own click handling never runs.
     */
    private ViewHolder createFirstHolder() {
        View root = inflater.inflate(R.layout.album_list_first_item, null);
        root.setClickable(true);
        root.setOnTouchListener(new GridTouchListener(this));
        root.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        activity.getHeaderHeight())
        );
        FirstItemHolder holder = new FirstItemHolder();
        holder.attachView(root);
        holder.view = root;
        return holder;
    }

    @Override
    public ViewHolder getViewHolder(int viewType) {
        if (viewType == 0) {
            return createFirstHolder();
        } else if (1 == viewType) {
            return createGridHolder();
        } else {
            return null;
        }
    }

    /**
     * Notifies the paged source's listeners with -1 for both arguments; AlbumRefreshListener calls
     * this after asking the activity to load photos.
     */
    public void reload() {
        adapter.notifyListeners(-1, -1);
    }

    /**
     * Left empty, so header rows keep their inflated layout unchanged.
     */
    protected void bindFirstItem(int index, int offset, FirstItemHolder holder, int viewType, DataInfo<Photo> data) {

    }

    /**
     * Fills one cell of a grid row. The BitmapTask comes from resource 3 of the item data, and the
     * slot is made visible and shows that bitmap. The image tag becomes column plus the holder's
     * offset, e.g. column 2 of a holder at offset 6 gets tag 8, which GridItemClickListener uses
     * as the photo index. A null data, a null holder or a missing resource 3 leaves the cell as it
     * was.
     */
    protected void bindGridItem(int index, int offset, GridItemHolder holder, int viewType, DataInfo<Photo> data) {
        if (data != null && holder != null) {
            int i = 0;
            // column serves as the cell slot within the row, 0 to 2; any other value
            // leaves the row unbound.
            if ((i = holder.column) < 3 && i >= 0) {
                // Resource id 3 is the only one AlbumItemFactory fills, with a ThumbnailLoader for
                // the item's photo.
                LoadTask loaderOfItem = data.getResource(3);
                if (loaderOfItem != null) {
                    BitmapTask bitmapTask = ((BitmapTask) loaderOfItem);
                    holder.parents[i].setVisibility(View.VISIBLE);
                    holder.images[i].setVisibility(View.VISIBLE);
                    if (bitmapTask != null) {
                        holder.images[i].setImageBitmap(bitmapTask.getBitmap());
                        holder.images[i].setTag(i + holder.getOffset());
                    }
                }
            }
        }
    }

    @Override
    public void bindViewHolder(int index, int offset, ViewHolder holder, int viewType,
                         DataInfo<Photo> data) {

        if (holder != null) {
            if (holder instanceof FirstItemHolder) {
                bindFirstItem(index, offset, (FirstItemHolder) holder, viewType, data);
            } else if (holder instanceof GridItemHolder) {
                bindGridItem(index, offset, (GridItemHolder) holder, viewType, data);
            }
        }
    }

    private static class FirstItemHolder extends ViewHolder {
        View view;
    }

    public static class GridItemHolder extends ViewHolder {
        /**
         * Both arrays are indexed by column slot 0 to 2 and are filled by createGridHolder.
         */
        public ViewGroup[] parents;
        ImageView[] images;

        @Override
        protected void onRecycle() {
            if (images != null) {
                for (int i = 0; i < images.length; i++) {
                    ImageView temp = images[i];
                    if (temp != null) {
                        temp.setImageBitmap(null);
                    }
                }
            }
        }
    }
}
