package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.LoginManager;

import java.util.ArrayList;

/**
 * The album screen's photo list: the photos grouped by day under the album header, with pull to
 * refresh, load more at the end, praise and comment counts, and a menu on a long press. The album
 * screen (albumController) loads the photos and moves its header as the list scrolls.
 */
public class PictureListFragment extends Fragment {
    AlbumActivity albumController;
    ArrayList<Photo> photoList;
    PhotoListAdapter photoAdapter;
    PinnedSectionListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    View anchorView;
    PhotoActionHelper menuPanel;
    int currentTop = 0;
    int previousTop = 0;
    int lastFirstVisibleItem = 0;
    boolean isScrolling = false;
    private final Handler handler = new AlbumMessageHandler2(this);
    private final BroadcastReceiver photoReceiver = new AlbumPhotoBroadcastReceiver(this);
    private final BroadcastReceiver commentReceiver = new CommentBroadcastReceiver(this);

    public static String getCurrentUserId() {
        return LoginManager.getInstance().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_picture_list_fragment, container, false);
        this.anchorView = view;
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        this.listView = (PinnedSectionListView) view.findViewById(R.id.PictureListView);
        this.swipeRefreshLayout.setOnRefreshListener(new AlbumRefreshListener2(this));
        this.listView.setOnRefreshListener(new AlbumPinnedTopListener(this));
        this.listView.setOnLastItemVisibleListener(new AlbumPinnedBottomListener(this));
        this.listView.setOnScrollListener(new AlbumScrollListener2(this));
        this.listView.setOnItemClickListener(new AlbumItemSelectListener(this));
        this.listView.setOnTouchListener(new AlbumTouchIgnoreListener(this));
        return view;
    }

    /** Binds the list to the album screen and the photos it has so far. */
    public void init(AlbumActivity activity, ArrayList<Photo> photos, PhotoInfoCatalog.PhotoInfo albumInfo) {
        this.albumController = activity;
        this.photoList = photos;
        this.photoAdapter = new PhotoListAdapter(activity, this, albumInfo);
        this.photoAdapter.setLongClickListener(new AlbumLongClickListener(this));
        this.photoAdapter.registerReceiver();
        this.listView.setAdapter(this.photoAdapter);
        IntentFilter photoFilter = new IntentFilter("com.add.photo");
        photoFilter.addAction("com.album.loadOK");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        manager.registerReceiver(this.photoReceiver, photoFilter);
        manager.registerReceiver(this.commentReceiver, new IntentFilter("comment_page_action_broadcast"));
    }

    /** Reads the photos again from the album's source. */
    public void refresh() {
        if (this.photoAdapter != null) {
            this.photoAdapter.loadPhotoList();
            this.photoList = this.photoAdapter.photoList;
        }
    }

    /** Ends the pull and refresh indicators and shows what has loaded. */
    public void onLoadFinished() {
        refresh();
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
        if (this.listView != null) {
            this.listView.finishRefresh();
            this.listView.finishLoadMore();
        }
    }

    public void updatePhoto(Photo photo) {
        if (this.photoAdapter != null) {
            this.photoAdapter.updateItemInfo(photo);
        }
    }

    /** The row on screen that shows the photo, or null. */
    PhotoListAdapter.ViewHolder findViewHolder(Photo photo) {
        if (this.listView == null || photo == null) {
            return null;
        }
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            Object tag = this.listView.getChildAt(i).getTag();
            if (tag instanceof PhotoListAdapter.ViewHolder
                    && photo.equals(((PhotoListAdapter.ViewHolder) tag).photo)) {
                return (PhotoListAdapter.ViewHolder) tag;
            }
        }
        return null;
    }

    /** The list position of a photo (0 is the header) as an index among the photos alone. */
    public int toGridPosition(int position) {
        return this.photoAdapter == null || position <= 0 ? 0 : this.photoAdapter.toPhotoListPosition(position - 1);
    }

    /** A photo's index among the photos alone as its list position. */
    public int toListPosition(int photoIndex) {
        int position = this.photoAdapter == null ? -1 : this.photoAdapter.getPositionOfPhoto(photoIndex);
        return position < 0 ? 0 : position;
    }

    public void scrollToPosition(int position, int offset) {
        if (this.listView != null) {
            this.listView.post(new AlbumSelectRunnable(this, position));
        }
    }

    void onPhotoLongClick(Photo photo, View anchor) {
        showMoreMenu(photo, this.albumController.albumInfo, anchor);
    }

    void onPhotoLongClick(Photo photo, PhotoInfoCatalog.PhotoInfo albumInfo) {
        showMoreMenu(photo, albumInfo, this.anchorView);
    }

    /** The photo's menu: share, delete, save. */
    void showMoreMenu(Photo photo, PhotoInfoCatalog.PhotoInfo albumInfo, View anchor) {
        if (this.menuPanel == null) {
            this.menuPanel = new PhotoActionHelper(getActivity());
        }
        this.menuPanel.showMenu(photo, albumInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The big photo viewer may have changed praise, comments or removed photos.
        if (this.photoAdapter != null && this.photoAdapter.isPhotoRequest(requestCode)) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        manager.unregisterReceiver(this.photoReceiver);
        manager.unregisterReceiver(this.commentReceiver);
        if (this.photoAdapter != null) {
            this.photoAdapter.destroy();
        }
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
