/*
 * Drives the album page's list. It finds the pull-to-refresh list and the swipe layout in the root
 * view and wires the scroll, touch, refresh and last-item listeners. On the first bindItems call
 * it also builds a paged source over the activity's photo data and an AlbumGridAdapter to show it.
 * The listener objects hold a reference back to this controller and read or write its package
 * fields: activity, refreshLayout, gridAdapter and the scroll trackers. Each bindItems call
 * re-registers a local broadcast receiver and scrolls to the stored position, and onDestroy
 * unregisters that receiver.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.image.cache.PagedDataSource;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;
import com.zenvaren.albumapp.extendui.PullRefreshListView;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

/**
 * 相册Controller.负责相册页面界面控制.
 */
public class AlbumListController {
    /**
     * Null until initViews finds it in the root view; AlbumRefreshListener reads it directly.
     */
    SwipeRefreshLayout refreshLayout;
    AlbumActivity activity;
    protected AlbumGridAdapter gridAdapter;
    protected RemoteAlbumSource dataModel;
    private PullRefreshListView listView;
    private ArrayList<Photo> items;
    private ArrayList<Photo> cachedItems;
    private View rootView;
    private int topOffset = 0;
    /**
     * Written by AlbumScrollListener: the first visible row seen in the previous callback, and the
     * top of the first child in the latest two callbacks.
     */
    int lastFirstVisible;
    int currentTop;
    int previousTop;
    private int position = 0;
    private boolean firstLoad = true;

    public AlbumListController(AlbumActivity mainActivity,
                               View parentView) {
        activity = mainActivity;
        rootView = parentView;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new AlbumRefreshListener(this);

    /**
     * Set by AlbumScrollListener when the scroll state changes; it ends up true only in the
     * touch-scroll state.
     */
    boolean scrolling = false;

    private void bindListeners(View root) {
        // 设置去除各view 的分隔线
        listView.setDividerHeight(0);
        listView.setOnScrollListener(scrollListener);
        listView.setOnTouchListener(touchListener);
        listView.setOnRefreshListener(pullRefreshListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
    }


    /**
     * position is a photo index that bindItems later turns into a row; top is used only when
     * position is 0.
     */
    private void setItems(ArrayList<Photo> items, int position, int top) {
        this.items = items;
        topOffset = top;
        this.position = position;
    }

    // 注册上传中和载入完成的本地广播。
    private final void registerReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(AlbumApplication.getInstance());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.album.uploading");
        filter.addAction("com.album.loadOK");
        lbm.registerReceiver(uploadReceiver, filter);
    }

    private final void unregisterReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(AlbumApplication.getInstance());
        lbm.unregisterReceiver(uploadReceiver);
    }

    /**
     * Stops the grid's loader; does nothing until bindItems has created the adapter.
     */
    public void refresh() {
        if (gridAdapter != null) {
            gridAdapter.loader.stopLoading();
        }
    }

    public void scrollToPosition(int photoIndex) {
        // Turns a photo index into a list row as ceiling((index + 1) / 3): index 0 gives row 1,
        // index 2 gives 1 and index 3 gives 2.
        int row = (photoIndex + 1) / 3 + (((photoIndex + 1) % 3) > 0 ? 1 : 0);
        listView.setSelection(row);

    }

    private final PullRefreshListView.OnRefreshListener pullRefreshListener = new PullRefreshCallback(this);

    private final PullRefreshListView.OnLastItemVisibleListener lastItemListener = new LastItemVisibleListener(this);

    /**
     * Can be called repeatedly. The views, data source and adapter are built only on the first
     * call, while receiver registration and scrolling happen on every call. If the activity has no
     * photo data source on that first call, the method returns without an adapter; firstLoad is
     * cleared before that check, so later calls do not try again.
     */
    public void bindItems(ArrayList<Photo> items, int position,
                          int top, PhotoInfoCatalog.PhotoInfo selection) {
        setItems(items, position, top);
        // The receiver is dropped first, so repeated bindItems calls leave one registration.
        unregisterReceiver();
        registerReceiver();

        if (firstLoad) {
            firstLoad = false;
            initViews();
            dataModel = activity.getPhotoDataSource();
            if (dataModel == null)
                return;
            // Wraps the remote source in a PagedDataSource with a paging factor of 3, and uses
            // AlbumItemFactory to supply the per-item load tasks.
            PagedDataSource<Photo> photoDataSource = new PagedDataSource<Photo>(
                    dataModel, 3);
            photoDataSource.setItemSource(new AlbumItemFactory(this));
            // scrollListener goes to the adapter's loader here; bindListeners has already set it
            // on the list as well.
            gridAdapter = new AlbumGridAdapter(activity, listView,
                    photoDataSource, scrollListener, selection);

        }
        if (listView != null) {
            // Position 0 restores the exact pixel offset. Any other position becomes row
            // ceiling(position / 3) with no offset, e.g. position 4 gives row 2 and position 3
            // gives row 1.
            if (this.position == 0) {
                listView.setSelectionFromTop(this.position, this.topOffset);
            } else {
                int row = (this.position) / 3 + (((this.position) % 3) > 0 ? 1 : 0);
                listView.setSelection(row);
            }
        }
    }

    private final AbsListView.OnScrollListener scrollListener = new AlbumScrollListener(this);

    private final View.OnTouchListener touchListener = new AlbumTouchListener(this);

    /**
     * Pauses the grid's loader; has no effect until the adapter exists.
     */
    public void loadMore() {
        if (gridAdapter != null) {
            gridAdapter.loader.pauseLoading();
        }
    }

    // 监听图片上传相关事件。
    private BroadcastReceiver uploadReceiver = new UploadBroadcastReceiver(this);

    /**
     * Clears cachedItems when it is present and removes the broadcast registration made by
     * bindItems.
     */
    public void onDestroy() {
        if (cachedItems != null)
            cachedItems.clear();
        unregisterReceiver();
    }

    /**
     * Looks up the list and the swipe layout in rootView and attaches their listeners. Each step
     * is skipped when its view is missing, which leaves that field null.
     */
    public void initViews() {
        if (rootView != null) {
            listView = (PullRefreshListView) rootView
                    .findViewById(R.id.album_gridlist);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        }
        if (listView != null)
            bindListeners(listView);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    /**
     * Null-checked, so it does nothing until initViews has found the swipe layout.
     */
    public void stopRefreshing() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }
}
