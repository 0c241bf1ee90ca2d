/*
 * Backs the cover-picking grid with a list of Photo items. setup binds it to the activity's
 * GridView, fills the list from locally stored photos, then starts a network page load.
 * LoadCoversTask fetches pages using pageSize and the shared cursor and merges the results into
 * covers. LoadMoreScrollListener requests the next page when the grid nears its end. dataLoading
 * and isNoMoreData are the flags those two classes use to skip requests while one is running and
 * to stop after a short page; isNoMoreData is read and written under the adapter's lock.
 */
package com.zenvaren.albumapp.activity.albumcovernew;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.PhotoDisplayHelper;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;

public class CoverGridAdapter extends BaseAdapter {
    /**
     * Set from the consumer id passed to setup; used as a second local query key and as the cache
     * key.
     */
    String uuid;
    ArrayList<Photo> covers = new ArrayList<>();
    LayoutInflater inflater;
    String albumId;
    String albumName;
    private GridView gridView;
    /**
     * The page size LoadCoversTask asks for.
     */
    final int pageSize = 21;
    /**
     * Passed unchanged to every page request and stored in the cache entry after each load.
     */
    StringBuffer cursor = new StringBuffer("");
    private final AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new CoverItemClickListener(this);
    boolean isNoMoreData = false;
    boolean dataLoading = false;

    /**
     * Each cell gets a third of the app's target width and height as its load size, e.g. 1080 x
     * 1920 gives 360 x 640. A fresh view loads its photo at once. A recycled view reloads only
     * when its held Photo has a different filePath, so rebinding the same cover skips a reload.
     */
    private View buildItemView(int position, View convertView, ViewGroup parent) {
        int targetWidth = AlbumApplication.getInstance().getTargetWidth();
        int targetHeight = AlbumApplication.getInstance().getTargetHeight();
        int w = targetWidth / 3;
        int h = targetHeight / 3;
        Photo item = getCoverAt(position);
        String url = item.extension;
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.cover_image_item, null);
            holder = new ViewHolder();
            holder.itemLayout = (ViewGroup) convertView.findViewById(R.id.cover_image_item_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.cover_image_view);
            holder.cover = item;
            convertView.setTag(holder);
            PhotoDisplayHelper.loadPhoto(url, item, holder.imageView, null, w, h, this.inflater, holder.itemLayout, new LoadingOverlay());
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (!item.filePath.equals(holder.cover.filePath)) {
                holder.cover = item;
                PhotoDisplayHelper.loadPhoto(url, item, holder.imageView, null, w, h, this.inflater, holder.itemLayout, new LoadingOverlay());
            }
        }
        return convertView;
    }

    /**
     * Returns null for any position outside 0..size-1, so callers such as the item click handler
     * must check.
     */
    final Photo getCoverAt(int position) {
        if (position < 0 || position >= this.covers.size()) {
            return null;
        }
        return this.covers.get(position);
    }

    /**
     * Queries stored photos for albumId first. The uuid query runs only when that first result was
     * non-null and the two keys differ, so equal keys never add the same set twice.
     */
    private void loadCachedCovers() {
        AlbumDataStore loader = UserCenterHelper.createLoader(this.inflater.getContext());
        if (loader != null) {
            ArrayList<Photo> arr = loader.queryPhotos(this.albumId, 0, null);
            if (arr != null) {
                this.covers.addAll(arr);
                if (this.albumId.compareTo(this.uuid) != 0) {
                    arr = loader.queryPhotos(this.uuid, 0, null);
                    if (arr != null) {
                        this.covers.addAll(arr);
                    }
                }
            }
        }
    }

    /**
     * Starts one LoadCoversTask when the network is up; otherwise it only shows a short error
     * toast and makes no request.
     */
    final void loadNextPage() {
        if (AlbumApplication.getInstance().isNetworkAvailable()) {
            new LoadCoversTask(this).execute(new Void[0]);
        } else {
            AppUtil.showToast(AlbumApplication.getInstance(), AlbumApplication.getStringById(R.string.network_error), Toast.LENGTH_SHORT);
        }
    }

    public void refresh() {
        loadNextPage();
    }

    /**
     * Returns false without touching any state when activity or albumId is null. Views must
     * already be inflated, since the grid is looked up by id. The fields are stored before
     * loadCachedCovers and refresh because both read albumId and uuid.
     */
    public boolean setup(CoverSelectActivity activity, String albumId, String consumerId, String albumName) {
        if (activity == null || albumId == null) {
            return false;
        }
        this.inflater = LayoutInflater.from(activity);
        this.gridView = (GridView) activity.findViewById(R.id.image_grid_view);
        this.gridView.setSelector(new ColorDrawable(-1));
        this.gridView.setOnItemClickListener(this.itemClickListener);
        this.gridView.setOnScrollListener(this.scrollListener);
        this.gridView.setAdapter(this);
        this.albumId = albumId;
        this.uuid = consumerId;
        this.albumName = albumName;
        loadCachedCovers();
        refresh();
        return true;
    }

    /**
     * The count follows the covers list directly, so any change to that list needs
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return this.covers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Caches a row's views and the Photo it last bound, which buildItemView compares to skip
     * reloads.
     */
    private static class ViewHolder {
        ViewGroup itemLayout;
        ImageView imageView;
        Photo cover;
    }
}
