/*
 * Full-screen popup listing an album's photos in one of two modes. In released mode the photos
 * come from the given list or, for larger albums, are paged in from the server on a background
 * thread. In unreleased mode only normal photos are shown, along with an upload button. The
 * constructor filters the list, builds the adapter, wires the refresh listeners and registers
 * local broadcast receivers that later change the shared photo list, adapter and title; dismiss
 * unregisters them. Page loads run in PageLoadThread and post their results to ListUpdateHandler,
 * and a non-null loadThread marks a load in progress.
 */
package com.zenvaren.albumapp.activity.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.AlbumContract;

import java.util.ArrayList;

public class ReleaseWindow extends PopupWindow {
    AlbumContract.PhotoInfo album;
    View rootView;
    private boolean isRelease;
    View emptyContent;
    Activity activity;
    TextView titleTextView;
    private TextView releaseButton;
    /**
     * The same buffer is passed to every page request made by this window.
     */
    private StringBuffer pageCursor = new StringBuffer();
    private final int loadMessageWhat = 1;
    /**
     * Set once a page returns fewer than 20 photos or nothing, or when no service is available; it
     * stops LastItemListener from asking for more.
     */
    boolean endReached = false;
    /**
     * Non-null while a page load is in flight; ListUpdateHandler clears it when the result is
     * handled.
     */
    PageLoadThread loadThread;
    private Handler handler;
    com.zenvaren.albumapp.extendui.LoadingOverlay loadingView = new com.zenvaren.albumapp.extendui.LoadingOverlay();
    /**
     * Shared with the adapter and with the receivers, which change it; it stays null until the
     * constructor assigns it near its end.
     */
    ArrayList<com.zenvaren.albumapp.model.Photo> photos;
    PinnedSectionListView listView;
    PhotoListAdapter2 adapter;
    private BroadcastReceiver uploadStartReceiver = new UploadPhotoReceiver(this);
    private BroadcastReceiver emptyReceiver = new EmptyReceiver(this);
    private BroadcastReceiver commentReceiver = new CommentReceiver(this);
    private BroadcastReceiver photoEditReceiver = new PhotoEditReceiver(this);

    // 下拉刷新, 上拉加载Listener
    private PinnedSectionListView.OnRefreshListener refreshListener = new PullRefreshListener(this);
    private PinnedSectionListView.OnLastItemVisibleListener lastItemListener = new LastItemListener(this);

    public ReleaseWindow(Activity activity, com.zenvaren.albumapp.activity.fragment.AlbumFragment albumFragment,
                         PictureListFragment pictureListFragment,
                         View rootView, ArrayList<com.zenvaren.albumapp.model.Photo> photos, boolean isRelease, AlbumContract.PhotoInfo album, String shareUrl) {
        super(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.rootView = rootView;
        this.activity = activity;
        this.album = album;
        this.isRelease = isRelease;

        titleTextView = (TextView) this.rootView.findViewById(R.id.title_textview);
        releaseButton = (TextView) this.rootView.findViewById(R.id.release_button);
        // Returning here skips the list, adapter and receiver setup, leaving photos, listView and
        // adapter null.
        if (titleTextView == null || releaseButton == null) {
            return;
        }
        emptyContent = this.rootView.findViewById(R.id.no_released_photo_content);
        // Bound to the constructing thread's looper, so page results are handled on that thread;
        // made before the first page is asked for.
        handler = new ListUpdateHandler(this);

        String userId = com.zenvaren.albumapp.usercenter.LoginManager.getInstance().getStore().getQid();

        if (isRelease) {
            releaseButton.setVisibility(View.GONE);

            String text;
            // When album.size exceeds album.orientation by more than 20, the page size
            // PageLoadThread asks for, the given list is discarded and photos are paged in from
            // the server. For example, size 50 and orientation 10 give 40, so paging is used.
            if (this.album.size - this.album.orientation > 20) {

                FrameLayout parentLayout = (FrameLayout) this.rootView.findViewById(R.id.album_list_frame_layout);
                loadingView.show(activity, parentLayout);
                // Cleared so that later pages append to an empty list; the loading title below is
                // formatted while the list is still empty, so it shows a count of 0.
                photos.clear();
                startLoading();

                Resources res = activity.getResources();
                text = String.format(res.getString(R.string.release_window_title_loading), photos.size());
            } else {
                // Keeps only videos whose fileName is empty or equals the current user id. The
                // index advances only when a photo is kept, because a removal shifts the next
                // photo into slot i.
                for (int i = 0; i < photos.size(); ) {
                    if (!photos.get(i).isVideo()) {
                        photos.remove(i);
                        continue;
                    } else if (!TextUtils.isEmpty(photos.get(i).fileName) && (photos.get(i).fileName.compareTo(userId) != 0)) {
                        photos.remove(i);
                        continue;
                    }
                    ++i;
                }

                Resources res = activity.getResources();
                text = String.format(res.getString(R.string.release_window_title), photos.size());
                // The whole list is already here, so LastItemListener requests no further pages; a
                // pull refresh can still call startLoading.
                endReached  = true;
            }
            titleTextView.setText(text);

        } else {
            // Unreleased mode keeps only normal photos, with the same index handling.
            for (int i = 0; i < photos.size(); ) {
                if (!photos.get(i).isNormal()) {
                    photos.remove(i);
                    continue;
                }
                ++i;
            }
            Resources res = activity.getResources();
            String text = String.format(res.getString(R.string.un_release_window_title), photos.size());
            titleTextView.setText(text);
            releaseButton.setVisibility(View.VISIBLE);
            releaseButton.setOnClickListener(new UploadClickListener(this));
        }

        if (photos.size() != 0) {
            emptyContent.setVisibility(View.GONE);
        }

        // The filtered list object itself becomes the window's list, and the same object is passed
        // to the adapter below.
        this.photos = photos;

        listView = (PinnedSectionListView) this.rootView.findViewById(R.id.PictureListView);
        adapter = new PhotoListAdapter2(activity, albumFragment, listView, pictureListFragment, photos, album);
        listView.setAdapter(adapter);

        // Refresh and load-more apply only in released mode, the only mode that pages from the
        // server.
        if (isRelease) {
            listView.setOnRefreshListener(refreshListener);
            listView.setOnLastItemVisibleListener(lastItemListener);
        }

        View backView = this.rootView.findViewById(R.id.layout_back);
        if (backView != null) {
            backView.setOnClickListener(new DismissClickListener(this));
        }

        // 注册上传开始Receiver
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(com.zenvaren.albumapp.AlbumApplication.getInstance());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.album.upload_photo_start");
        broadcastManager.registerReceiver(uploadStartReceiver, intentFilter);
        broadcastManager.registerReceiver(emptyReceiver, new IntentFilter());

        // 注册评论界面返回Receiver
        IntentFilter commentFilter = new IntentFilter();
        commentFilter.addAction("comment_page_action_broadcast");
        broadcastManager.registerReceiver(commentReceiver, commentFilter);

        // 注册从编辑照片界面返回Receiver
        IntentFilter editFilter = new IntentFilter();
        editFilter.addAction("com.album.local_edit_ok");
        editFilter.addAction("com.album.local_edit_inbluk_ok");
        broadcastManager.registerReceiver(photoEditReceiver, editFilter);
    }

    /**
     * Starts at most one load thread at a time. A call made while loadThread is set is ignored,
     * and only ListUpdateHandler clears the field.
     */
    final void startLoading() {
        if (loadThread == null) {
            loadThread = new PageLoadThread();
            loadThread.start();
        }
    }


    /**
     * Besides closing the popup, unregisters all four receivers, so broadcasts sent after
     * dismissal no longer touch this window's list.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(com.zenvaren.albumapp.AlbumApplication.getInstance());
        broadcastManager.unregisterReceiver(uploadStartReceiver);
        broadcastManager.unregisterReceiver(emptyReceiver);

        broadcastManager.unregisterReceiver(commentReceiver);

        broadcastManager.unregisterReceiver(photoEditReceiver);
    }

    // 线程加载远程照片
    class PageLoadThread extends Thread {

        private PageLoadThread() {
        }

        @Override
        public void run() {
            // Runs on a worker thread and reports each outcome to the handler with what 1. The
            // message carries null when there is no service or the request throws, and otherwise
            // the page list, which may itself be null.
            com.zenvaren.albumapp.api.AlbumApi albumService = com.zenvaren.albumapp.api.UserCenterHelper.createRequest(com.zenvaren.albumapp.AlbumApplication.getInstance());
            if (albumService == null) {
                handler.sendMessage(handler.obtainMessage(loadMessageWhat,
                        null));
                endReached = true;
            } else {
                ArrayList<com.zenvaren.albumapp.model.Photo> list;
                try {
                    // Requests 20 photos for album.id, passing the shared pageCursor buffer.
                    list = albumService.getResourceList(album.id, 20,
                            pageCursor, true);
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(loadMessageWhat,
                            null));
                    return;
                }
                // A short or null page ends paging. For example, 13 of 20 sets endReached, counted
                // before the uploader filter below, and those 13 are still delivered.
                if (list == null || list.size() < 20)
                    endReached = true;

                if (list != null && list.size() > 0) {
                    String userId = PictureListFragment.getCurrentUserId();
                    // Drops photos whose uploader id (fileName) is set and differs from the current
                    // user id. The index is not advanced after a removal.
                    for (int i = 0; i < list.size(); ) {
                        if (!TextUtils.isEmpty(list.get(i).fileName) && (list.get(i).fileName.compareTo(userId) != 0)) {
                            list.remove(i);
                            continue;
                        }
                        ++i;
                    }
                }

                handler.sendMessage(handler.obtainMessage(loadMessageWhat,
                        list));
            }
        }
    }
}
