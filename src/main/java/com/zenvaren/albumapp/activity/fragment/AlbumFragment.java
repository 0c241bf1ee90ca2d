/*
 * Shows the signed-in user's albums as a list tab, or a four-page guide pager when there are none.
 * albumList is filled from three sources: the persisted album cache or new local-database albums
 * posted while the view is created, server pages fetched by AlbumLoadThread, and broadcasts
 * handled by the receivers registered here. Worker threads do the database and network work and
 * hand their results to AlbumHandler. AlbumHandler merges them, sorts with AlbumComparator, passes
 * the list to AlbumCache and switches between list and guide. Upload callbacks from UploadManager
 * change each album's counters and redraw the matching row, found through findItemTag. Receivers
 * and the upload listener are registered in onCreateView and released in onDestroyView, which also
 * persists the list once a server page has arrived.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.activity.album.AlbumCallback;
import com.zenvaren.albumapp.activity.album.PhotoActionHelper;
import com.zenvaren.albumapp.activity.album.ReleaseWindow;
import com.zenvaren.albumapp.activity.member.MemberDeleteNotifier;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoBaseActivity;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.AlbumRemover;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.api.PhotoCallbacks.ResultCallback;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.cache2.DataChangeListener;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.AlbumConfig;
import com.zenvaren.albumapp.model.AlbumItem;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.extendui.PullRefreshListView;
import com.zenvaren.albumapp.extendui.TextProgressBar;
import com.zenvaren.albumapp.fileupload.AsyncUploadingService;
import com.zenvaren.albumapp.fileupload.UploadListener;
import com.zenvaren.albumapp.fileupload.UploadManager;
import com.zenvaren.albumapp.notify.CoverMsgCache;
import com.zenvaren.albumapp.notify.NotifyMsgManager;
import com.zenvaren.albumapp.popup.AlbumEditPopupWindow;
import com.zenvaren.albumapp.popup.NetworkErrorPopupWindow;
import com.zenvaren.albumapp.popup.UploadOptionsPopupWindow;
import com.zenvaren.albumapp.shortcut.ShortcutUtil;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AlbumContextMenu;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.StatusBarUtil;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * Main tab that lists the user's albums. It merges albums from the server, the local database and
 * a persisted cache into albumList, keeps upload state on each row, and shows a guide pager
 * instead of the list when albumList is empty. albumList is written on the main thread; worker
 * threads started here read it, and hand their results to the main thread.
 */
public class AlbumFragment extends Fragment implements AlbumCallback, PullRefreshListView.OnLastItemVisibleListener,
        PullRefreshListView.OnRefreshFromTopListener, PullRefreshListView.OnRefreshListener, UploadListener {
    /**
     * Backing data for AlbumItemHolder; after every merge it is re-sorted with AlbumComparator and
     * passed to AlbumCache.setAlbums. The same list object is kept for the life of the fragment,
     * so removals are done in place.
     */
    ArrayList<PhotoInfo> albumList = new ArrayList<PhotoInfo>();
    /**
     * Adapter for album rows; it is set on albumListView each time setListMode leaves the empty
     * state.
     */
    AlbumItemHolder albumAdapter;
    /**
     * Adapter over menuItems for the create and join entries.
     */
    CreateAlbumButtonHolder menuAdapter;
    /**
     * Album whose row opened the context menu; set by showAlbumContextMenu. toggleTopLevel and
     * confirmAlbumAction do nothing while it is null.
     */
    PhotoInfo selectedAlbum;
    private PullRefreshListView albumListView;
    /**
     * Filled by initMenuItems with exactly two entries, create then join.
     */
    private Vector<MenuItemData> menuItems = new Vector<MenuItemData>();

    /**
     * Albums read from the persisted cache in onCreateView; when non-empty they win over the
     * database albums in sendCachedAlbums.
     */
    private ArrayList<PhotoInfo> cachedAlbums;

    SwipeRefreshLayout swipeRefresh;
    /**
     * dismissAlbumPopup acts on this window only if it has been assigned.
     */
    AlbumPopupWindow albumPopup;

    /**
     * Offline banner; onFragmentShown hides it and retries a load once the network is back.
     */
    LinearLayout netUnconnectLayout;
    /**
     * Created in onCreateView on the main thread, so every message and Runnable posted by worker
     * threads runs there.
     */
    AlbumHandler uiHandler;
    /**
     * Starts true and changes only through setListMode; while true, onLastItemVisible ignores
     * scrolling to the bottom.
     */
    boolean showingEmpty = true;


    /**
     * Non-null while an album load is running; requestAlbums and startAlbumLoad start no second
     * load until applyAlbumList clears it on the main thread.
     */
    private AlbumLoadThread albumLoadThread = null;
    /**
     * Set when the server returns a short page or no answer; only requestAlbums(true) sets it back
     * to false.
     */
    private boolean endReached = false;
    private ReleaseWindow releaseWindow = null;
    /**
     * Message codes for uiHandler: 1002 merges a batch and replaces the online entries, 2 merges a
     * server page with arg1 choosing replacement, 3 replaces albums by id, 4 carries the unread
     * total in arg1.
     */
    private final int msgAlbumsLoaded = 1002;
    private final int msgAlbumsRefreshed = 2;
    private final int msgAlbumsUpdated = 3;
    private final int msgUnreadCount = 4;
    /**
     * Cleared by onPause and set again in onResume when pendingRefresh is set.
     */
    boolean visible = false;
    /**
     * Set by onFragmentShown and cleared by onFragmentHidden; onResume re-checks unread messages
     * only while it is set.
     */
    private boolean pendingRefresh = false;
    /**
     * Full-area loading indicator shown by startAlbumLoad and hidden by applyAlbumList.
     */
    private LoadingOverlay loadingOverlay = new LoadingOverlay();
    /**
     * Page size for getAlbumList; a page with fewer than 20 albums marks the end of the list.
     */
    private final int pageSize = 20;
    /**
     * Page position passed to getAlbumList. An empty cursor means the first page, whose result may
     * replace the online entries; requestAlbums(true) empties it again.
     */
    StringBuffer loadCursor = new StringBuffer("");
    /**
     * Set after the first server page arrives; saveAlbumCache persists nothing until then, so an
     * offline session does not overwrite the saved list.
     */
    boolean serverLoaded = false;
    private boolean firstLoad = true;
    boolean needsReload = false;
    boolean menuShowing = false;
    /**
     * Created on demand by showPhotoActionMenu and set back to null when onBackPressed hides its
     * menu.
     */
    PhotoActionHelper photoActionHelper;


    //相册列表为空时显示的引导页

    private ViewPager blankPager;
    /**
     * Exactly four indicator images taken from the pager layout; guideIndex holds the one drawn as
     * current.
     */
    private ImageView[] guideDots;
    private LinearLayout blankLayout;
    private Button createAlbumButton;
    private int guideIndex;    // 当前选中的引导点
    /**
     * The four guide pages are created by TabPagerAdapter.initFragments and kept here as well.
     */
    Picture1Fragment picture1Fragment;
    Picture2Fragment picture2Fragment;
    Picture3Fragment picture3Fragment;
    Picture4Fragment picture4Fragment;

    /**
     * url of the album whose upload popup was last opened by showUploadPopup.
     */
    private String selectedAlbumId;
    /**
     * Created in onCreateView with the fragment's context.
     */
    ShortcutUtil shortcutUtil;
    /**
     * Popup built in onCreateView from context_menu_album; showAlbumContextMenu relabels it before
     * each show.
     */
    AlbumContextMenu contextMenu;
    /**
     * Stamped with the current time by AlbumPopupWindow.dismiss.
     */
    long lastDismissTime = 0;
    /**
     * Set in onCreateView; startAlbumLoad refuses to run while it is null.
     */
    private View rootView;
    /**
     * Both receivers take this fragment so that they can call back into it; registerReceivers
     * attaches them.
     */
    private BroadcastReceiver networkReceiver = new NetworkStatusReceiver(this);
    private BroadcastReceiver msgCountReceiver = new MsgBroadcastReceiver(this);

    /**
     * The adapters exist before onCreateView, so code that runs before the view is built can
     * already reference them.
     */
    public AlbumFragment() {
        this.albumAdapter = new AlbumItemHolder();
        this.menuAdapter = new CreateAlbumButtonHolder();
    }

    /**
     * Copies the local-only state of source, the entry already listed, onto target, the fresh
     * copy, and returns target. A server refresh therefore keeps the pending count (orientation),
     * top order (width), type, fallbackUrl and selection.
     */
    private PhotoInfo copyAlbumFields(PhotoInfo target, PhotoInfo source) {
        target.orientation = source.orientation;
        target.width = source.width;
        target.type = source.type;
        target.fallbackUrl = source.fallbackUrl;
        target.setSelected(source.isSelected());

        return target;
    }

    /**
     * Uses the ParsePosition overload, which returns null instead of throwing for text that does
     * not match; null or empty input also gives null, so AlbumComparator can order undated albums
     * last.
     */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.parse(text, new ParsePosition(0));
    }

    /**
     * A count of 0 hides both badge views. Any other count shows them, and a count above 99 shows
     * the overflow string instead of digits, so 150 is drawn as that string.
     */
    void setBadgeCount(int count) {
        if (count == 0) {
            this.countBackIcon.setVisibility(android.view.View.INVISIBLE);
            this.countText.setVisibility(android.view.View.INVISIBLE);
        } else {
            this.countBackIcon.setVisibility(android.view.View.VISIBLE);
            this.countText.setVisibility(android.view.View.VISIBLE);

            if (count > 99) {
                this.countText.setText(R.string.msg_overflow_max_num);
            } else {
                this.countText.setText(count + "");
            }

            // The tag keeps the exact count even when the text is capped.
            this.countText.setTag(count);
        }
    }

    /**
     * A null album is ignored. The album is first registered in the application's open-album map
     * under its albumId, then AlbumActivity is started with the serialized album, the
     * upload-dialog flag and ModifyTempPhotoBaseActivity.isFromCreated.
     */
    final void openAlbum(PhotoInfo album, boolean alive) {
        if (album == null) {
            return;
        }

        AlbumApplication.getOpenAlbums().put(album.albumId, album);

        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("extra_album_info", album);
        intent.putExtras(data);
        intent.putExtra("extra_is_show_uplaod_dlg", alive);
        intent.putExtra("isFromCreated", ModifyTempPhotoBaseActivity.isFromCreated);
        startActivity(intent);
    }

    /**
     * Keeps only entries whose isOnServer is false. The survivors are gathered in a temporary list
     * and copied back after clear, so the caller's list object stays the same.
     */
    private void removeOnlineAlbums(ArrayList<PhotoInfo> albums) {
        if (albums == null) {
            return;
        }
        ArrayList<PhotoInfo> remaining = new ArrayList<PhotoInfo>();
        for (PhotoInfo album : albums) {
            if (!album.isOnServer()) {
                remaining.add(album);
            }
        }

        albums.clear();
        albums.addAll(remaining);
    }

    /**
     * 下拉刷新相册列表
     */
    @Override
    public void onRefresh() {
        // Pull-down refresh continues from the current cursor, because the argument false leaves
        // endReached and loadCursor alone.
        requestAlbums(false);
    }

    /**
     * 拉到页面底部，需要加载下一页
     */
    @Override
    public void onLastItemVisible() {
        // No paging once the server is exhausted or while the guide is shown instead of the list.
        if (endReached || showingEmpty) {
            return;
        }

        albumListView.beginLoadMore();
    }


    /**
     * With firstLoad true, paging restarts from an empty cursor. If the end is already reached,
     * the list's load-more indicator is closed straight away; otherwise a server-only, non-forced
     * AlbumLoadThread starts unless one is already running.
     */
    void requestAlbums(boolean firstLoad) {
        if (firstLoad) {
            endReached = false;
            loadCursor = new StringBuffer("");
        }

        if (endReached) {
            albumListView.endLoadMore();
            return;
        }

        // An existing load is left to finish, and its applyAlbumList clears the field so the next
        // request can start.
        if (albumLoadThread == null) {
            albumLoadThread = new AlbumLoadThread(false, false);
            albumLoadThread.start();
        }
    }

    /*横向滑动的引导页fragment*/
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the four guide pages in a fixed order; they are created once, on the first
         * initFragments call from the constructor.
         */
        private Vector<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            initFragments();
        }

        /**
         * The null check prevents a second call from creating the pages again.
         */
        private void initFragments() {
            if (fragments == null) {
                fragments = new Vector<Fragment>();
                picture1Fragment = new Picture1Fragment();
                fragments.add(picture1Fragment);

                picture2Fragment = new Picture2Fragment();
                fragments.add(picture2Fragment);

                picture3Fragment = new Picture3Fragment();
                fragments.add(picture3Fragment);

                picture4Fragment = new Picture4Fragment();
                fragments.add(picture4Fragment);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (position < 0 || position > fragments.size()) {
                return null;
            }

            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }


    /*引导界面*/
    public void setupBlankPager(View view) {    //空相册列表，显示的界面
        // 实例化ViewPager
        blankPager = (ViewPager) view.findViewById(R.id.viewPager_blank);
        // Button on the empty-state layout.
        createAlbumButton = (Button) view.findViewById(R.id.btn_create_album);

        // The pages are nested inside this fragment, so they must be managed by the child fragment
        // manager and not by the activity's.
        FragmentPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());


        // A limit of 4 keeps every guide page alive on both sides of the current one, so swiping
        // never recreates a page.
        blankPager.setOffscreenPageLimit(4);
        //设置Adapter
        blankPager.setAdapter(adapter);
        //设置Tab被选择的监听
        blankPager.addOnPageChangeListener(new PageChangeListener());
        //默认启动时，选中第一个Tab
        blankPager.setCurrentItem(0);

        // The dots must be found before the first onPageSelected callback, which indexes
        // guideDots.
        initGuideDots(view);
    }

    /**
     * Only page selection matters: it moves the dot highlight and records a QHStatAgent event for
     * each swipe to a new page.
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            selectGuideDot(index);
            QHStatAgent.onEvent(AlbumFragment.this.getContext(), "ScrollUsageScenarioOnAlbumTab");
        }
    }

    /**
     * The container llayout must have at least four ImageView children, because the first four are
     * cast and stored; the first one starts highlighted.
     */
    private void initGuideDots(View view) {
        // 加载底部引导图片
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.llayout);
        guideIndex = 0;
        // 实例化图片资源
        guideDots = new ImageView[4];

        for (int i = 0; i < 4; i++) {
            guideDots[i] = (ImageView) linearLayout.getChildAt(i);
        }

        guideDots[guideIndex].setImageResource(R.drawable.current_guide_point);
    }

    /**
     * Positions outside 0..3 are ignored. Otherwise the new dot gets the current image, the
     * previously current dot gets the plain image, and guideIndex moves.
     */
    private void selectGuideDot(int position) {
        if (position < 0 || position >= guideDots.length) {
            return;
        }


        guideDots[position].setImageResource(R.drawable.current_guide_point);
        guideDots[guideIndex].setImageResource(R.drawable.guide_point);

        guideIndex = position;
    }

    /**
     * 用本地数据库中的未发布数和置顶值同步在线相册
     */
    public void syncAlbumCounts(ArrayList<PhotoInfo> albums) {
        // Null or empty input, or no data loader for the activity, leaves the albums untouched.
        if (albums == null || albums.isEmpty()) {
            return;
        }

        AlbumDataStore albumDataHelper = UserCenterHelper.createLoader(AlbumFragment.this.getActivity());
        if (albumDataHelper == null) {
            return;
        }
        for (int i = 0; i < albums.size(); i++) {
            PhotoInfo to = albums.get(i);
            if (to == null) {
                continue;
            }

            // Only online albums are synced; local-only entries and null slots are skipped.
            if (to.isOnServer()) {
                PhotoInfo from = albumDataHelper.queryAlbumById(to.id, null);
                if (from == null) {
                    continue;
                }
                if (to.orientation != from.orientation || to.width != from.width) {
                    // While an album is uploading, its pending count in memory is being moved by
                    // the upload callbacks, so the database values would overwrite a value that is
                    // still changing. Example: in memory 2, in the database 5, upload running, so
                    // 2 is kept.
                    if (!UploadManager.getInstance().isUploading(from.url)) {
                        to.orientation = from.orientation;
                        to.width = from.width;
                    }
                }
            }
        }
    }

    /**
     * A non-empty list leaves guide mode on its first entry and otherwise just refreshes the
     * adapter; an empty list always shows the guide.
     */
    final void updateEmptyState() {
        if (albumList.size() > 0) {
            if (this.showingEmpty) {
                this.setListMode(false);
            }

            albumAdapter.notifyDataSetChanged();
        } else {
            this.setListMode(true);
        }
    }

    /**
     * empty true shows blankLayout and hides the list; false does the reverse.
     */
    void setListMode(boolean empty) {
        this.showingEmpty = empty;
        if (empty) {
            this.blankLayout.setVisibility(View.VISIBLE);
            this.albumListView.setVisibility(View.GONE);
        } else {
            this.blankLayout.setVisibility(View.GONE);
            // The adapter is attached here and not in onCreateView, so the list gets it only when
            // there is something to show.
            this.albumListView.setAdapter(albumAdapter);
            this.albumListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows read albumList directly, so a change to the list needs notifyDataSetChanged before it
     * is drawn.
     */
    public class AlbumItemHolder extends BaseAdapter {
        final AlbumFragment fragment = AlbumFragment.this;
        /**
         * Uses the application context, so the inflater does not hold the activity.
         */
        private LayoutInflater inflater = (LayoutInflater) AlbumApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // getCount and getItem tolerate a null list and an out-of-range index by reporting 0
            // and null.
            return albumList != null ? albumList.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            if (null != albumList && index >= 0 && albumList.size() > index) {
                return albumList.get(index);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A new row view is bound with its cover loaded, and its click, long-click and
            // context-menu hooks are attached once for the life of that view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.online_album_item, null);

                AlbumItemTag tag = new AlbumItemTag();
                tag.bindViews(convertView);
                tag.bindAlbum((PhotoInfo) getItem(position), true);
                convertView.setTag(tag);

                //设置相册和背景的长按事件
                convertView.setOnLongClickListener(new ItemLongClickListener(this));

                //设置相册和背景的单击事件
                convertView.setOnClickListener(new ItemClickListener(this));

                // The pending-upload label has its own click handler; bindAlbum stores the row's
                // album in that label's tag.
                tag.unreleasedText.setOnClickListener(new ItemTagClickListener(this));

                convertView.setLongClickable(true);
                // Long press opens the fragment's context menu for this row.
                AlbumFragment.this.registerForContextMenu(convertView);
            } else {
                // A recycled view is rebound in place. The cover is requested again only when the
                // preview URL differs from the one bound before, so an unchanged cover is not
                // reloaded.
                AlbumItemTag tag = (AlbumItemTag) convertView.getTag();
                if (tag != null) {
                    PhotoInfo newAlbum = (PhotoInfo) getItem(position);
                    if (newAlbum != null) {

                        PhotoInfo oldAlbum = tag.getAlbum();
                        if (oldAlbum != null) {
                            tag.bindAlbum(newAlbum, !AppUtil.isEqual(newAlbum.getPreviewUrl(), oldAlbum.getPreviewUrl()));
                        }
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * AlbumCoverLoader runs on a new plain thread and receives the fragment and the album.
     */
    final void loadAlbumCover(PhotoInfo album) {
        new Thread(new AlbumCoverLoader(AlbumFragment.this, album)).start();
    }

    /**
     * Returns false when the view is not an album row or the row has no album. Labels depend on
     * state: width 0 offers set-top, anything else cancel-top; height above 1 offers exit,
     * otherwise remove. Example: width 3 and height 5 give cancel-top and exit.
     */
    boolean showAlbumContextMenu(View v) {
        Object tag = v.getTag();
        if (tag instanceof AlbumItemTag) {
            selectedAlbum = null;
            AlbumItemTag itemTag = (AlbumItemTag) tag;
            if (itemTag != null) {
                selectedAlbum = itemTag.getAlbum();
            }
            if (selectedAlbum == null) {
                return false;
            }
            // width is the top order; 0 means the album is not pinned.
            String topBtnText = getActivity().getResources().getString(selectedAlbum.width == 0 ? R.string.set_album_toplevel : R.string.cancel_album_toplevel);
            contextMenu.setItemText(R.id.item_album_set_toplevel, topBtnText);

            Integer num = selectedAlbum.height;
            // height is printed as the member count elsewhere; more than one member gives the exit
            // label.
            String quitBtnText = getActivity().getResources().getString(num > 1 ? R.string.exit_from_album : R.string.remove_album);
            contextMenu.setItemText(R.id.item_album_remove, quitBtnText);
            // The shortcut item's label is set to a fixed string on every show.
            contextMenu.setItemText(R.id.item_album_shotcut, "添加到桌面");

            // expand the popup menu
            contextMenu.show();

            return true;
        }

        return false;
    }

    /**
     * The list is sorted by width in descending order, so the first entry holds the highest top
     * order. Example: first entry width 4 gives 5, an empty list gives 1, and a first entry with
     * width 0 gives 1.
     */
    private int nextTopOrder() {
        return albumList.size() > 0 ? (albumList.get(0).width + 1) : 1;
    }

    /**
     * Pins an unpinned album above every other pinned one, or unpins it. The new value is saved
     * with updateAlbumTopMost, and insertAlbum is used when that returns false.
     */
    void toggleTopLevel(MenuItem item) {
        if (selectedAlbum == null) {
            return;
        }

        // width 0 means unpinned, so the album gets the next order; any other value is reset to 0.
        if (selectedAlbum.width == 0) {
            selectedAlbum.width = nextTopOrder();
        } else {
            selectedAlbum.width = 0;
        }

        AlbumDataStore albumDataHelper = UserCenterHelper.defaultLoader();
        if (albumDataHelper != null && !albumDataHelper.updateAlbumTopMost(selectedAlbum)) {
            albumDataHelper.insertAlbum(selectedAlbum, (ResultCallback) null);
        }
        //data changed, sort and refresh UI
        Collections.sort(albumList, new AlbumComparator());
        // Sorting moves the album to its new slot before the rows are redrawn.
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Admins are asked to delete the album and others to quit it; DeleteConfirmListener receives
     * the same isAdmin flag.
     */
    void confirmAlbumAction(MenuItem item) {
        if (selectedAlbum == null) {
            return;
        }

        // The admin flag decides both the dialog texts and the server call made later in
        // quitOrDeleteAlbum.
        boolean isAdmin = LoginManager.getInstance().isAlbumAdmin(selectedAlbum);

        AppUtil.showDialog(getActivity(),
                AppUtil.getString(isAdmin ? R.string.delete_album_confirm_title : R.string.quit_album_confirm_title),
                AppUtil.getString(isAdmin ? R.string.delete_album_confirm_message : R.string.quit_album_confirm_message),
                AppUtil.getString(R.string.confirm),
                AppUtil.getString(R.string.cancel),
                null,
                new DeleteConfirmListener(this, isAdmin));
    }

    /**
     * With no network, only a toast is shown. On Wi-Fi, AlbumEditPopupWindow opens with this
     * fragment as its listener. On another network, UploadOptionsPopupWindow opens so sending can
     * wait. Both popup windows record the album's url in selectedAlbumId.
     */
    void showUploadPopup(View view, PhotoInfo album) {

        boolean netStatus = AlbumApplication.getInstance().isNetworkAvailable();
        // Sending straight away needs both a network and a Wi-Fi connection.
        boolean allowSend = netStatus && AlbumApplication.getInstance().isWifiConnected();    //是否允许发送

        if (!netStatus) {    //提示用户：网络无连接
            AppUtil.showToast(AlbumApplication.getInstance()
                    , getResources().getString(R.string.network_error), Toast.LENGTH_LONG);
        } else {
            // Clearing the shared slot first means that only a window built on this call can be
            // shown below.
            UploadManager.getInstance().popupWindow = null;

            LayoutInflater inflater = (LayoutInflater) AlbumApplication.getInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (netStatus) {
                if (allowSend) {    //弹出相册发送窗口
                    selectedAlbumId = album.url;
                    AlbumEditPopupWindow popupWindow = new AlbumEditPopupWindow(AlbumFragment.this.getActivity(), album, album.orientation,
                            inflater.inflate(R.layout.pre_upload_popup_window, null), AlbumFragment.this, null);

                    popupWindow.setListener(AlbumFragment.this);

                    UploadManager.getInstance().popupWindow = popupWindow;
                } else {
                    //选择预发送窗口，不发送，稍后发
                    selectedAlbumId = album.url;
                    // The -1 sizes and zero byte counts are passed straight into
                    // UploadOptionsPopupWindow.
                    UploadManager.getInstance().popupWindow = new UploadOptionsPopupWindow(AlbumFragment.this.getActivity(), album.url,
                            inflater.inflate(R.layout.upload_wifi_uncon_popup_window, null), -1, -1, 0L, 0L);
                }
            } else {
                //没有网络
                UploadManager.getInstance().popupWindow
                        = new NetworkErrorPopupWindow(inflater.inflate(R.layout.pre_upload_popup_window, null), -1, -1);
            }

            // The window is kept in UploadManager.popupWindow, shown centred over the given view
            // and closed by a touch outside it.
            if (UploadManager.getInstance().popupWindow != null) {
                UploadManager.getInstance().popupWindow.setOutsideTouchable(true);
                UploadManager.getInstance().popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * One entry of the create/join list.
     */
    private class MenuItemData {
        int iconRes;
        String title;
        String description;
        boolean clickable;
    }

    /**
     * menuItems is cleared first, so a repeated onCreateView does not duplicate the two entries.
     */
    private void initMenuItems() {
        menuItems.clear();

        MenuItemData item = new MenuItemData();
        item.iconRes = R.drawable.manual_create_album;
        item.title = AppUtil.getString(R.string.create_new_album);
        item.description = "只有被邀请的成员可以查看、评论照片";
        item.clickable = false; //是否可点击，暂未用到
        menuItems.add(item);

        item = new MenuItemData();
        item.iconRes = R.drawable.join_album;
        item.title = "加入相册";
        item.description = "各自上传，让我们的照片汇聚一处";
        item.clickable = false; //是否可点击，暂未用到
        menuItems.add(item);
    }


    /*创建相册和加入相册按键*/
    public class CreateAlbumButtonHolder extends BaseAdapter {
        /**
         * Rows are rebuilt from menuItems each time getView runs.
         */
        final AlbumFragment fragment = AlbumFragment.this;
        private LayoutInflater inflater = (LayoutInflater) AlbumApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return menuItems != null ? menuItems.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            if (null != albumList && index >= 0 && menuItems.size() > index) {
                return menuItems.get(index);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused without a holder, so every field is looked up and set
            // again on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.online_album_item2, null);
            }

            MenuItemData item = (MenuItemData) getItem(position);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.Picture);
            if (imageView != null) {
                imageView.setImageResource(item.iconRes);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.textViewTitle);
            if (textView != null) {
                textView.setText(item.title);
            }

            textView = (TextView) convertView.findViewById(R.id.textViewDesc);
            if (textView != null) {
                textView.setText(item.description);
            }

            // The view's tag is the icon resource id, which differs between the create row and the
            // join row.
            convertView.setTag(item.iconRes);
            convertView.setOnClickListener(new CreateJoinClickListener(this));

            // These rows reuse album-row widgets, so the dot and the count are hidden explicitly.
            View dotView = convertView.findViewById(R.id.dot);
            if (dotView != null) {
                dotView.setVisibility(View.INVISIBLE);
            }

            TextView countText = (TextView) convertView.findViewById(R.id.textViewCount);
            if (countText != null) {
                countText.setVisibility(View.INVISIBLE);
            }

            convertView.setLongClickable(true);

            return convertView;
        }
    }

    /**
     * View holder for one album row. album is the album last bound to the row; findItemTag matches
     * rows on album.url.
     */
    public class AlbumItemTag {
        View itemView;
        private PhotoInfo album;

        private View topmostView;
        private View coverMask;
        private TextView dateText;

        private FrameLayout coverLayout;
        private TextView titleText;
        private TextView photoCountText;
        TextView memberCountText;
        private TextView topmostLabel;
        private TextView unreleasedText;
        TextProgressBar uploadProgress;
        ImageView coverImage;

        /**
         * Gives the album last stored by bindAlbum or setAlbum.
         */
        public PhotoInfo getAlbum() {
            return album;
        }

        /**
         * bindAlbum does nothing unless every one of these views was found in the row layout.
         */
        private boolean hasAllViews() {
            return titleText != null
                    && photoCountText != null
                    && memberCountText != null
                    && topmostLabel != null
                    && coverImage != null
                    && unreleasedText != null;
        }

        /**
         * A null view leaves all view references null, which later makes bindAlbum return early.
         */
        public void bindViews(View view) {
            itemView = view;

            if (itemView != null) {
                coverLayout = (FrameLayout) itemView.findViewById(R.id.album_cover_layout);
                titleText = (TextView) itemView.findViewById(R.id.album_title_textview);
                photoCountText = (TextView) itemView.findViewById(R.id.photo_count_textview);
                memberCountText = (TextView) itemView.findViewById(R.id.member_count_textview);
                topmostLabel = (TextView) itemView.findViewById(R.id.album_topmost_textview);
                unreleasedText = (TextView) itemView.findViewById(R.id.TextViewUnReleased);
                uploadProgress = (TextProgressBar) itemView.findViewById(R.id.upload_progressbar);
                dateText = (TextView) itemView.findViewById(R.id.album_data_textview);
                topmostView = itemView.findViewById(R.id.album_topmost_textview);
                coverMask = itemView.findViewById(R.id.cover_mask);
                coverImage = (ImageView) itemView.findViewById(R.id.album_cover_image);
            }
        }

        /**
         * Replaces the album without redrawing any view.
         */
        public void setAlbum(PhotoInfo album) {
            this.album = album;
        }

        /**
         * Fills the row from album. thumbnailUrl is shown as the title, size as the photo count
         * and height as the member count. loadCover false keeps the image already shown.
         */
        public void bindAlbum(PhotoInfo album, boolean loadCover) {
            if (!hasAllViews()) {
                return;
            }

            this.album = album;

            titleText.setText(album.thumbnailUrl);
            photoCountText.setText(String.format(getResources().getString(R.string.photo_count_format), album.size));
            // An id containing "-" forces height to 1 on the album object itself, so the change
            // stays in albumList and not just in this row.
            if (album.id.contains("-")) {
                album.height = 1;
            }

            memberCountText.setText(String.format(getResources().getString(R.string.member_count_format), album.height));

            if (album.width == 0) {
                topmostView.setVisibility(View.GONE);
            } else {
                topmostView.setVisibility(View.VISIBLE);
            }

            // formatDate turns the stored timestamp into the year-month-day display form; a null
            // createTime leaves the date text as it is.
            if (album.createTime != null) {
                dateText.setText(formatDate(album.createTime));
            }

            // While UploadManager reports the album as uploading, the progress bar shows the
            // prepare text or the upload text and the service's current progress.
            if (UploadManager.getInstance().isUploading(album.url)) {    //当前相册有图片在上传。
                uploadProgress.setVisibility(View.VISIBLE);
                String pre_tiltle = (AsyncUploadingService.getInstance().isPreparing(album.url) ? AppUtil.getString(R.string.upload_progress_pre_text2) :
                        AppUtil.getString(R.string.upload_progress_pre_text));
                uploadProgress.setProgressText(pre_tiltle, AsyncUploadingService.getInstance().getProgress(album.url));
            } else {
                uploadProgress.setVisibility(View.GONE);
            }

            // hasPendingUpload shows the marker only when photos are pending and no upload is
            // running.
            if (hasPendingUpload(album)) {
                unreleasedText.setVisibility(View.VISIBLE);
            } else {
                unreleasedText.setVisibility(View.GONE);
            }
            // The label carries the album so that its click handler can act on it.
            unreleasedText.setTag(album);

            // Caches the cover in memory and on disk and honours EXIF rotation. Loading and empty
            // URLs show the loading picture, and failures show the failure picture.
            if (loadCover) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.big_loading_pic)
                        .showImageForEmptyUri(R.drawable.big_loading_pic)
                        .showImageOnFail(R.drawable.loading_failure)
                        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
                ImageLoader.getInstance().displayImage(album.getPreviewUrl(), coverImage, options);
            }
        }
    }

    /**
     * Runs on the main thread; all merges of worker results into albumList happen here.
     */
    class AlbumHandler extends Handler {
        /**
         * The no-argument Handler constructor binds to the looper of the creating thread, the main
         * thread in onCreateView.
         */
        private AlbumHandler() {
        }

        /**
         * When replaceLocals is set, the existing online entries are dropped first and local-only
         * ones are kept, so the batch does not duplicate them, and an album the server no longer
         * lists leaves the list even when the batch is empty. With a non-empty batch, the counts
         * are synced before merging. The steps after the merge run even for a null or empty batch.
         * That clears albumLoadThread, which lets the next load start, and stops the refresh
         * spinner and the loading overlay.
         */
        private void applyAlbumList(boolean replaceLocals, ArrayList<PhotoInfo> albums) {
            if (replaceLocals && albums != null) {
                removeOnlineAlbums(albumList);
            }
            if (albums != null && albums.size() > 0) {
                syncAlbumCounts(albums);

                albumList.addAll(albums);
                Collections.sort(albumList, new AlbumComparator());
            }

            // Covers are fetched after the merge, so newly added albums are included.
            startCoverLoadTask();
            // AlbumCache receives the list even when nothing was merged, so it follows any removal
            // done above.
            AlbumCache.getInstance().setAlbums(albumList);
            updateEmptyState();

            // Closes the list's load-more indicator for every kind of batch.
            albumListView.endLoadMore();
            // Lets the next requestAlbums or startAlbumLoad start a thread.
            albumLoadThread = null;

            loadingOverlay.hide();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Server page result: arg1 non-zero means the online entries are replaced.
                // Afterwards, data listeners are attached again for every album and the swipe
                // spinner is stopped.
                case msgAlbumsRefreshed:
                    applyAlbumList(msg.arg1 != 0, (ArrayList<PhotoInfo>) msg.obj);

                    refreshPhotoListeners();

                    swipeRefresh.setRefreshing(false);
                    break;
                case msgAlbumsUpdated:
                    // Each incoming album replaces the entry with the same id and inherits
                    // its local state. Albums with no match are appended. Afterwards the list is
                    // re-sorted and scrolled to the top.
                    ArrayList<PhotoInfo> updatedAlbums = (ArrayList<PhotoInfo>) msg.obj;
                    // Each update looks for an existing entry with the same id; at most one is
                    // removed per update because of the break.
                    for (int i = 0; i < updatedAlbums.size(); i++) {
                        PhotoInfo updated = updatedAlbums.get(i);
                        for (int j = 0; j < AlbumFragment.this.albumList.size(); j++) {
                            if (AlbumFragment.this.albumList.get(j).id.equals(updated.id)) {
                                copyAlbumFields(updated, AlbumFragment.this.albumList.get(j));
                                AlbumFragment.this.albumList.remove(j);
                                break;
                            }
                        }

                        // Matched or not, the update is appended and its final place comes from
                        // the sort below.
                        AlbumFragment.this.albumList.add(updated);
                    }
                    Collections.sort(AlbumFragment.this.albumList, new AlbumComparator());

                    AlbumCache.getInstance().setAlbums(AlbumFragment.this.albumList);
                    startCoverLoadTask();
                    // updateEmptyState would only notify while the guide is showing, so the list
                    // is switched on here first.
                    if (showingEmpty && albumList.size() > 0) {
                        setListMode(false);
                    }
                    updateEmptyState();
                    refreshPhotoListeners();
                    // The list is scrolled back to the top so the updated albums are in view.
                    albumListView.requestFocusFromTouch();
                    albumListView.setSelection(0);
                    break;
                // arg1 carries the total from CountLoadThread.
                case msgUnreadCount:
                    setBadgeCount(msg.arg1);
                    break;
                // Batch from sendCachedAlbums: it always replaces the online entries, but unlike a
                // server page it leaves the spinner and data listeners alone.
                case msgAlbumsLoaded:
                    applyAlbumList(true, (ArrayList<PhotoInfo>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts a first batch for the list before the server answers and returns whether anything was
     * posted. onCreateView uses the result to decide between a loading overlay and the empty
     * guide.
     */
    private boolean sendCachedAlbums() {
        boolean success = false;

        // The database is queried even when the persisted cache wins below.
        ArrayList<PhotoInfo> albums = findNewLocalAlbums();
        // A non-empty persisted cache takes the place of the database albums entirely.
        if (cachedAlbums != null && !cachedAlbums.isEmpty()) {
            albums = cachedAlbums;
        }

        // Nothing is posted for null or empty input, and the caller then sees false.
        if (albums != null && !albums.isEmpty()) {
            uiHandler.sendMessage(uiHandler.obtainMessage(msgAlbumsLoaded, albums));
            success = true;
        }

        return success;
    }

    /**
     * Returns null when there is no loader or no id list. Otherwise it returns the local albums
     * whose url is not already listed, matched ignoring case.
     */
    ArrayList<PhotoInfo> findNewLocalAlbums() {
        AlbumDataStore albumDataHelper = UserCenterHelper.createLoader(getActivity());
        if (albumDataHelper == null) {
            return null;
        }

        ArrayList<PhotoInfo> newAlbums = null;

        // Same query arguments as loadAlbumsFromDb, so both read the same set of album ids.
        ArrayList<String> albumIds = albumDataHelper.queryAlbumIds(111110, "", null);
        if (albumIds != null) {
            newAlbums = new ArrayList<PhotoInfo>();
            for (String albumId : albumIds) {
                PhotoInfo localAlbum = albumDataHelper.queryAlbumForLocalUser(albumId, null);
                if (localAlbum != null) {
                    //检查是否已经存在于缓存列表中
                    boolean found = false;
                    // This check reads albumList from whatever thread calls the method, including
                    // AlbumLoadThread.
                    if (albumList != null && albumList.size() > 0) {
                        for (int i = 0; i < albumList.size(); i++) {
                            if (albumList.get(i).url.compareToIgnoreCase(localAlbum.url) == 0) {
                                found = true;
                                break;
                            }
                        }
                    }

                    // Only albums not yet listed are returned, so merging the result adds no
                    // duplicate.
                    if (!found) {
                        newAlbums.add(localAlbum);
                    }
                }
            }
        }

        return newAlbums;
    }

    /**
     * 从本地数据库加载相册并合并到相册列表
     */
    void loadAlbumsFromDb() {
        // Works synchronously and touches the views, so it must run on the main thread.
        AlbumDataStore albumDataHelper = UserCenterHelper.createLoader(getActivity());
        if (albumDataHelper == null) {
            return;
        }

        // Unlike findNewLocalAlbums, entries are matched here on albumId rather than url.
        ArrayList<String> albumIds = albumDataHelper.queryAlbumIds(111110, "", null);
        if (albumIds != null) {
            ArrayList<PhotoInfo> newAlbums = new ArrayList<PhotoInfo>();
            for (String albumId : albumIds) {
                PhotoInfo albumInfo = albumDataHelper.queryAlbumForLocalUser(albumId, null);
                if (albumInfo != null) {
                    boolean newAlbum = true;
                    for (int i = 0; i < albumList.size(); i++) {
                        // A match only refreshes the pending count; other fields of the listed
                        // entry are kept.
                        if (albumList.get(i).albumId.equals(albumInfo.albumId)) {
                            if (albumInfo.orientation != albumList.get(i).orientation) {
                                albumList.get(i).orientation = albumInfo.orientation;
                            }
                            newAlbum = false;
                            break;
                        }
                    }

                    // Unmatched database albums are appended and placed later by the sort.
                    if (newAlbum) {
                        albumList.add(albumInfo);
                    }
                }
            }
        }

        // Online entries then take their pending count and top order from the database unless an
        // upload is running.
        syncAlbumCounts(albumList);
        // An empty result leaves the current mode as it is; the guide stays up.
        if (albumList.size() > 0) {
            Collections.sort(albumList, new AlbumComparator());
            if (showingEmpty) {
                setListMode(false);
            }
            albumAdapter.notifyDataSetChanged();
        }

        // The cache and the cover task are updated even when the list is empty.
        AlbumCache.getInstance().setAlbums(albumList);

        startCoverLoadTask();
    }

    /**
     * Every call starts a new thread running CoverLoadTask.
     */
    void startCoverLoadTask() {
        Thread thread = new Thread(new CoverLoadTask(AlbumFragment.this));
        thread.start();
    }

    /**
     * Builds "<url>_<yyyyMMddHHmmss>.png". Example: an album with url abc gives abc_ followed by
     * fourteen digits and .png.
     */
    final String buildCoverFileName(PhotoInfo album) {
        new SimpleDateFormat("%");
        return String.format("%s_%s.png", album.url, currentTimeString());
    }

    /**
     * A new formatter is made per call, because SimpleDateFormat instances are not thread-safe.
     */
    private String currentTimeString() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = formatter.format(date);
        return time;
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" text into the "yyyy年MM月dd日" form; text that does not parse is
     * returned unchanged after its stack trace is printed.
     */
    public String formatDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            java.util.Date convertDate = format.parse(date);
            if (convertDate != null) {
                format = new SimpleDateFormat("yyyy年MM月dd日");
                date = format.format(convertDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Only a row currently on screen is retitled; the list data is not touched.
     */
    void refreshAlbumName(PhotoInfo albumInfo) {
        AlbumItemTag tag = findItemTag(albumInfo.url);
        if (tag != null) {
            tag.titleText.setText(albumInfo.thumbnailUrl);
        }
    }

    /**
     * Empty ids are ignored; otherwise PhotoInfoBroadcaster runs on a new thread.
     */
    void broadcastPhotoInfo(String photoId) {
        if (!TextUtils.isEmpty(photoId)) {
            Thread thread = new Thread(new PhotoInfoBroadcaster(this, photoId));
            thread.start();
        }
    }

    /**
     * Uses the "msg_update_album_info" action, which msgReceiver in this fragment is also
     * registered for.
     */
    private void broadcastAlbumInfo(PhotoInfo albumInfo) {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        Intent intent = new Intent("msg_update_album_info");
        Bundle data = new Bundle();
        data.putSerializable("extra_album_info", albumInfo);
        intent.putExtras(data);
        instance.sendBroadcast(intent);
    }

    /**
     * 图片被删除后，更新所属相册的未发布数
     */
    void handlePhotoDeleted(Photo photo) {
        // Changes at most one album, the one whose url equals the client id mapped from the
        // photo's albumId.
        for (int i = 0; i < albumList.size(); i++) {
            PhotoInfo album = albumList.get(i);
            // The server album id of the photo is mapped to the client id held in url.
            String clientId = AlbumCache.getInstance().toClientId(photo.albumId);
            // Without a mapping no album can match, so the loop stops at once.
            if (TextUtils.isEmpty(clientId)) {
                break;
            }
            if (album.url.compareTo(clientId) != 0) {
                continue;
            }

            // Only a photo reported as normal lowers the pending count.
            if (photo.isNormal()) {
                albumList.get(i).orientation--;
            }
            // AlbumCache receives the list even when the count did not change.
            AlbumCache.getInstance().setAlbums(albumList);
            // When no pending photos remain, the marker is hidden on the row if that row is on
            // screen.
            if (albumList.get(i).orientation == 0) {
                AlbumItemTag tag = findItemTag(AlbumCache.getInstance().toClientId(photo.albumId));
                if (tag != null) {
                    tag.unreleasedText.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * An album with no preview URL is ignored, as is an album whose row is off screen.
     */
    void displayAlbumCover(PhotoInfo album) {
        if (album == null || TextUtils.isEmpty(album.getPreviewUrl())) {
            return;
        }

        AlbumItemTag tag = findItemTag(album.url);
        if (tag != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.big_loading_pic)
                    .showImageForEmptyUri(R.drawable.big_loading_pic)
                    .showImageOnFail(R.drawable.loading_failure)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            ImageLoader.getInstance().displayImage(album.getPreviewUrl(), tag.coverImage, options);
        }
    }

    /**
     * Only rows currently attached to the list are scanned, so an album scrolled out of view gives
     * null. Callers update albumList themselves, and a recycled row shows it on its next bind. An
     * empty id also gives null.
     */
    AlbumItemTag findItemTag(String albumId) {
        AlbumItemTag tag = null;

        if (TextUtils.isEmpty(albumId)) {
            LogUtil.debug("test", "ex");
        } else {
            // Rows come from getChildAt, so rows of the empty-state views are never included.
            for (int i = 0; i < this.albumListView.getChildCount(); i++) {
                View itemView = this.albumListView.getChildAt(i);
                Object objTag = itemView.getTag();
                if (objTag != null && objTag instanceof AlbumItemTag) {
                    tag = (AlbumItemTag) objTag;
                    if (TextUtils.isEmpty(tag.album.url)) {
                        LogUtil.debug("test", "ex");
                    }
                    // The first row whose bound album has this url is returned.
                    if (tag != null && tag.album != null && !TextUtils.isEmpty(tag.album.url)
                            && tag.album.url.compareTo(albumId) == 0) {
                        return tag;
                    }
                }
            }
            tag = null;
        }

        return tag;
    }

    /**
     * If no data source exists for the album's url, one is created with dataChangeListener;
     * otherwise the existing one gets the album and the listener.
     */
    void registerAlbumListener(PhotoInfo albuminfo) {
        RemoteAlbumSource remoteAlbum = AlbumActivity.findPhotoDataSource(albuminfo.url);
        if (remoteAlbum == null) {
            AlbumActivity.createPhotoDataSource(albuminfo, dataChangeListener);
            return;
        }

        remoteAlbum.setAlbum(albuminfo);
        remoteAlbum.addListener(dataChangeListener);
    }

    /**
     * allPhotoUploaded false: every entry with this url has its pending count read again from the
     * database and its row redrawn. allPhotoUploaded true: the first matching entry is replaced by
     * album with local state copied over.
     */
    @Override
    public void onAlbumUploaded(String id, PhotoInfo album, boolean allPhotoUploaded) {
        // A partial upload has no finished album to swap in, so only the counter is refreshed.
        if (!allPhotoUploaded) {
            if (!TextUtils.isEmpty(id)) {
                for (int i = 0; i < albumList.size(); i++) {
                    PhotoInfo listed = albumList.get(i);
                    // The loop has no break, so every entry with this url is updated.
                    if (listed.url.compareTo(id) == 0) {
                        AlbumDataStore albumDataHelper = UserCenterHelper.defaultLoader();
                        // The database copy is read for any user by uuid, and only its pending
                        // count is used.
                        PhotoInfo newAlbum = albumDataHelper.queryAlbumByUuidForAnyUser(id, null);
                        listed.orientation = newAlbum.orientation;
                        AlbumCache.getInstance().setAlbums(albumList);

                        AlbumItemTag tag = findItemTag(id);
                        if (tag != null) {
                            tag.setAlbum(listed);
                            tag.unreleasedText.setVisibility(listed.orientation > 0 ? View.VISIBLE : View.GONE);
                            tag.uploadProgress.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (album != null) {
            // The finished album takes the entry's slot and its local fields through
            // copyAlbumFields.
            for (int k = 0; k < albumList.size(); k++) {
                PhotoInfo temp = albumList.get(k);
                if (temp.url.compareTo(id) == 0) {
                    PhotoInfo fullAlbum = album;
                    if (fullAlbum != null) {
                        // copyAlbumFields writes onto the incoming album, so the caller's object
                        // becomes the list entry.
                        fullAlbum = copyAlbumFields(fullAlbum, albumList.get(k));
                        albumList.set(k, fullAlbum);
                        updateAlbumInCache(fullAlbum);
                    }

                    // The row, if on screen, is pointed at the new album, drops its progress bar
                    // and shows the new member count.
                    AlbumItemTag tag = findItemTag(id);
                    if (tag != null) {
                        tag.setAlbum(album);
                        tag.unreleasedText.setVisibility(albumList.get(k).orientation > 0 ? View.VISIBLE : View.GONE);
                        tag.uploadProgress.setVisibility(View.GONE);
                        tag.memberCountText.setText(String.format(getResources().getString(R.string.member_count_format), this.albumList.get(k).height));
                    }
                    break;
                }
            }
        }
    }

    /**
     * 更新albumList和缓存的相册列表
     */
    void updateAlbumInCache(PhotoInfo albuminfo) {
        // An open data source for the album is given the new object, and AlbumCache gets the whole
        // list.
        RemoteAlbumSource remoteAlbum = AlbumActivity.findPhotoDataSource(albuminfo.url);
        if (remoteAlbum != null) {
            remoteAlbum.setAlbum(albuminfo);
        }
        AlbumCache.getInstance().setAlbums(albumList);
    }

    /**
     * Each photo that starts uploading lowers the album's pending count by one. Example: 1 becomes
     * 0, and the row switches from the marker to a progress bar at 0 before the first progress
     * broadcast arrives.
     */
    @Override
    public void onPhotoUploadStart(String id) {
        for (int k = 0; k < albumList.size(); k++) {
            PhotoInfo temp = albumList.get(k);
            if (temp.url.compareTo(id) == 0) {
                albumList.get(k).orientation--;
                // Only the transition to zero changes the row; earlier decrements just lower the
                // number.
                if (albumList.get(k).orientation == 0) {//提前让界面进度条进行显示
                    AlbumItemTag tag = findItemTag(id);
                    if (tag != null) {
                        tag.unreleasedText.setVisibility(View.GONE);
                        tag.uploadProgress.setVisibility(View.VISIBLE);
                        tag.uploadProgress.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text), 0);
                    }
                }
                break;
            }
        }
        LogUtil.debug("UpdateAlbum", "StartUploadPhoto");
    }

    /**
     * Entries are found by url, and only albumId is replaced, on the first match.
     */
    @Override
    public void onAlbumIdUpdated(String idOld, String idNew) {
        for (int k = 0; k < albumList.size(); k++) {
            if (albumList.get(k).url.compareTo(idOld) == 0) {
                albumList.get(k).albumId = idNew;
                break;
            }
        }
    }

    /**
     * The row switches to a progress bar at 0 and the album's pending count is set to 0, because
     * the whole batch is now uploading.
     */
    @Override
    public void onUploadStart(String id) {
        AlbumItemTag tag = findItemTag(id);
        if (tag != null) {
            tag.unreleasedText.setVisibility(View.GONE);
            tag.uploadProgress.setVisibility(View.VISIBLE);
            tag.uploadProgress.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text), 0);
        }


        for (int k = 0; k < albumList.size(); k++) {
            PhotoInfo temp = albumList.get(k);
            if (temp.url.compareTo(id) == 0) {
                // AlbumCache receives the list with the zeroed count.
                albumList.get(k).orientation = 0;
                AlbumCache.getInstance().setAlbums(albumList);
                break;
            }
        }

    }


    /**
     * The network is back: each listed album with photos still to publish starts uploading again.
     */
    final void handleNetworkConnected(boolean connected) {
        // With connected false the loop never runs; each album that qualifies starts from position
        // 0.
        for (int i = 0; connected && i < albumList.size(); i++) {
            if (hasPendingUpload(albumList.get(i))) {
                UploadManager.getInstance().startUpload(albumList.get(i).url, 0);
            }
        }
    }

    /**
     * True only when photos are pending and no upload is running. Example: orientation 3 while
     * uploading gives false, and orientation 3 while idle gives true.
     */
    private boolean hasPendingUpload(PhotoInfo album) {
        if (album.orientation > 0) {
            //要保证无上传才显示
            if (!UploadManager.getInstance().isUploading(album.url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches one album from the server off the main thread, then swaps it into albumList by its
     * id on the main thread, keeping local state, and broadcasts the album info to other screens.
     */
    class AlbumRefreshThread extends Thread {
        /**
         * Matched against PhotoInfo.id when the result is swapped in.
         */
        private String albumId;

        AlbumRefreshThread(String id) {
            albumId = id;
        }

        @Override
        public void run() {
            // Without a request object, nothing happens.
            AlbumApi request = UserCenterHelper.defaultRequest();
            if (request == null) {
                return;
            }

            final PhotoInfo result = request.getAlbumInfo(albumId);
            // Without an answer, the listed album stays as it is.
            if (result == null) {
                return;
            }
            // albumList is changed only on the main thread, so the swap is posted to uiHandler.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The first entry with this id gets the fresh object, which keeps the entry's
                    // local state through copyAlbumFields.
                    for (int i = 0; i < AlbumFragment.this.albumList.size(); i++) {
                        if (AlbumFragment.this.albumList.get(i).id.compareTo(albumId) == 0) {
                            copyAlbumFields(result, AlbumFragment.this.albumList.get(i));
                            albumList.set(i, result);
                            AlbumFragment.this.updateAlbumInCache(result);
                            break;
                        }
                    }

                    // The broadcast is sent even when the album is not listed.
                    AlbumFragment.this.broadcastAlbumInfo(result);
                }
            });
        }
    }

    /**
     * Starts a load only for a signed-in user when the end is not reached and no listed album is
     * online, meaning no server page has been merged yet. Returns whether a load started.
     */
    boolean tryStartAlbumLoad(boolean showOverlay) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            return false;
        }
        if (endReached) {
            return false;
        }

        // One online entry is enough to skip the load.
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i).isOnServer()) {
                return false;
            }
        }

        // Shows the overlay if asked and merges new database albums too.
        return startAlbumLoad(showOverlay, false);
    }

    /**
     * Fails when the view is gone or a load is running. The overlay covers the swipe layout.
     * needBroadcast becomes the thread's forceRefresh, which keeps the listed online entries.
     */
    boolean startAlbumLoad(boolean showOverlay, boolean needBroadcast) {
        if (this.rootView == null || this.albumLoadThread != null) {
            return false;
        }

        if (showOverlay) {
            ViewGroup container = (ViewGroup) rootView.findViewById(R.id.swipe_refresh_layout);
            loadingOverlay.show(getActivity(), container);
        }

        // fromLocal true makes the thread also merge database albums not yet listed.
        this.albumLoadThread = new AlbumLoadThread(true, needBroadcast);
        this.albumLoadThread.start();
        return true;
    }

    /**
     * Each call starts its own CountLoadThread.
     */
    void startCountLoad(boolean sendBroadcast, String albumId) {
        CountLoadThread thread = new CountLoadThread(sendBroadcast, albumId);
        thread.start();
    }

    /**
     * Adds up the counts of every cached cover message and posts the total as message 4. When
     * asked, it also broadcasts a comment update for albumId.
     */
    private class CountLoadThread extends Thread {
        private boolean sendBroadcast = false;
        private String albumId = "";

        CountLoadThread(boolean sendBroadcast, String albumId) {
            this.sendBroadcast = sendBroadcast;
            this.albumId = albumId;
        }

        @Override
        public void run() {
            // A null message list gives a total of 0, which hides the badge.
            int count = 0;
            ArrayList<AlbumItem> albums = CoverMsgCache.getInstance().getMessages();
            if (albums != null) {
                for (int i = 0; i < albums.size(); i++) {
                    count += albums.get(i).count;
                }
            }

            // The badge views must be changed on the main thread, so the total goes through
            // uiHandler.
            uiHandler.sendMessage(uiHandler.obtainMessage(msgUnreadCount, count, 0));

            if (sendBroadcast) {
                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
                Intent intent = new Intent("com.album.update.comment.msg");
                intent.putExtra("msg_album_id", albumId);
                instance.sendBroadcast(intent);
            }
        }
    }

    /**
     * Loads one server page and posts the merged result as message 2. fromLocal adds database
     * albums not yet listed; forceRefresh keeps the listed online entries.
     */
    private class AlbumLoadThread extends Thread {
        private boolean fromLocal = false;
        private boolean forceRefresh = false;

        public AlbumLoadThread(boolean fromLocal, boolean isRefresh) {
            this.fromLocal = fromLocal;
            this.forceRefresh = isRefresh;
        }

        /**
         * The result is posted from the finally block on every path, so albumLoadThread is always
         * cleared afterwards.
         */
        private void loadAlbums() {
            ArrayList<PhotoInfo> localAlbums = null;
            // The local scan runs before the network call and is posted together with the server
            // page.
            if (fromLocal) {
                localAlbums = findNewLocalAlbums();
            }

            // Replacement is allowed only for a first page that is not forced. Example: an empty
            // cursor with forceRefresh false replaces; a non-empty cursor appends.
            boolean replaceLists = AppUtil.isEmpty(loadCursor) && !forceRefresh;

            try {
                AlbumApi request = UserCenterHelper.createRequest(getActivity());
                // No request object counts as the end of paging.
                if (request == null) {
                    setEndReached(true);
                    // without the server's page the online albums that are shown stay
                    replaceLists = false;
                    return;
                }

                // The page size and the current cursor go to the server.
                ArrayList<PhotoInfo> albums = request.getAlbumList(pageSize, loadCursor);
                if (albums == null) {
                    setEndReached(true);
                    replaceLists = false;
                    return;
                }

                // Example: 12 albums for a page of 20 mark the end, and later scrolls stop asking.
                if (albums.size() < pageSize) {
                    setEndReached(true);
                }

                if (localAlbums == null) {
                    localAlbums = new ArrayList<PhotoInfo>();
                }
                // Once set, saveAlbumCache persists the list on view teardown.
                serverLoaded = true;
                localAlbums.addAll(albums);

                //如果首页拉取数据成功，同步需要刷新的相册
                ArrayList<AlbumItem> items = CoverMsgCache.getInstance().getMessages();
                if (items != null) {
                    ArrayList<Integer> msgType = AlbumConfig.refreshMsgTypes();
                    // Each cached message whose id matches a loaded album and whose type is a
                    // refresh type triggers a new message query, invalidates the message cache and
                    // broadcasts "broadcast_need_update_msg".
                    for (int i = 0; i < items.size(); i++) {
                        for (int j = 0; j < albums.size(); j++) {
                            // Ids are compared ignoring case.
                            if (items.get(i).id.compareToIgnoreCase(albums.get(j).id) == 0
                                    && msgType.contains(items.get(i).type)) {
                                request.queryMessageTypes(AlbumConfig.refreshMsgTypes(), items.get(i).id);
                                CoverMsgCache.getInstance().invalidate();
                                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
                                instance.sendBroadcast(new Intent("broadcast_need_update_msg"));
                                // After the first matching album, the loop moves on to the next
                                // message.
                                break;
                            }
                        }
                    }
                }

            } finally {
                // Posted even after an early return or an exception, so the handler clears
                // albumLoadThread and stops the indicators. After a failure, only the database
                // albums, or null, are sent.
                sendAlbumUpdate(replaceLists, localAlbums);
            }
        }

        @Override
        public void run() {
            // Holds the fragment's monitor for the whole load, so two AlbumLoadThreads never run
            // loadAlbums at the same time.
            synchronized (AlbumFragment.this) {
                loadAlbums();
            }
        }
    }

    /**
     * arg1 is 1 for replace and 0 for append; nothing is sent before uiHandler exists.
     */
    private void sendAlbumUpdate(boolean refreshAll, ArrayList<PhotoInfo> albums) {
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(msgAlbumsRefreshed, refreshAll ? 1 : 0, 0, albums));
        }
    }

    /**
     * The single writer used by the load thread.
     */
    private void setEndReached(boolean reached) {
        this.endReached = reached;
    }

    /**
     * Runs only when the notify manager reports a new message. The flag is cleared before
     * AlbumMsgCleaner starts, so a second call does not start another cleaner.
     */
    final void checkUnreadAndRefresh() {
        NotifyMsgManager msgManager = AlbumApplication.getInstance().getNotifyMsgManager();
        if (msgManager.hasNewMessage()) {
            msgManager.clearNewMessage();
            new Thread(new AlbumMsgCleaner(this)).start();
        }
    }

    /**
     * Blocking call that returns whether the album left the user's list. err must be non-null,
     * since with null nothing is done and false is returned; err is emptied first and gets a
     * reason on failure.
     */
    boolean quitOrDeleteAlbum(PhotoInfo albumInfo, boolean isAdmin, StringBuffer err) {
        boolean success = false;

        if (err != null) {
            err.setLength(0);
            if (albumInfo == null) {
                err.append("无效的相册");
            } else if (!albumInfo.isOnServer()) {
                // A local-only album needs no server call and always succeeds.
                success = true;
            } else {
                AlbumApi request = UserCenterHelper.defaultRequest();
                if (request == null) {
                    err.append("未登录");
                } else {
                    // Admins remove the album; other members remove it only for themselves.
                    success = (isAdmin ?
                            AlbumRemover.removeAlbum(request, albumInfo.id) :
                            AlbumRemover.removeAlbumForUser(request, albumInfo.id, null));
                }
            }
        }

        return success;
    }

    /**
     * Removes only the first entry with this id; entries with an empty id are skipped. The
     * toast appears only if an open detail page for the album was finished. Message type 13
     * selects the dissolve text; any other type the removed text.
     */
    boolean removeAlbumFromList(AlbumItem albumItem) {
        // Returns whether an entry with this id was found and removed.
        boolean found = false;

        for (int i = 0; i < albumList.size(); i++) {
            String cachedId = albumList.get(i).id;
            // Entries are compared by server id; an entry with an empty id can never match.
            if (TextUtils.isEmpty(cachedId) || cachedId.compareTo(albumItem.id) != 0) {
                continue;
            }

            found = true;

            //当前是否有打开的相册详情页
            if (AlbumApplication.getInstance().finishActivities(cachedId)) {
                // Type 13 selects the dissolve text; any other type selects the removed text.
                String prefix = AppUtil.getString(albumItem.type == 13 ? R.string.dissolve_album_context
                        : R.string.be_removed_album_context);

                String msg = String.format(prefix, albumList.get(i).thumbnailUrl);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            // Removal comes after the toast, which reads the entry's title.
            albumList.remove(i);
            break;
        }

        return found;
    }

    /**
     * Redraws the counts and the pending marker of the album's row when it is on screen, and binds
     * the row to this album object.
     */
    void refreshAlbumCounts(PhotoInfo album) {
        if (album == null) {
            return;
        }

        // albumList itself is not changed here.
        AlbumItemTag itemTag = findItemTag(album.url);
        if (itemTag != null) {
            itemTag.photoCountText.setText(String.format(getResources().getString(R.string.photo_count_format), album.size));
            itemTag.memberCountText.setText(String.format(getResources().getString(R.string.member_count_format), album.height));

            // A pending album shows its marker and hides any progress bar.
            if (hasPendingUpload(album)) {
                itemTag.unreleasedText.setVisibility(View.VISIBLE);
                itemTag.uploadProgress.setVisibility(View.GONE);
            } else {
                itemTag.unreleasedText.setVisibility(View.GONE);
            }
            itemTag.unreleasedText.setTag(album);

            // The row now refers to this album object even when it differs from the one in
            // albumList.
            itemTag.album = album;
        }
    }

    /**
     * When the network is up and the offline banner was visible, the banner is hidden and a load
     * is tried. If none starts, or the banner was already hidden, unread messages are checked
     * instead.
     */
    public void onFragmentShown() {
        visible = true;
        pendingRefresh = true;

        // True only when tryStartAlbumLoad actually started a thread.
        boolean settingChanged = false;
        if (AlbumApplication.getInstance().isNetworkAvailable()) {
            if (this.netUnconnectLayout != null
                    && this.netUnconnectLayout.getVisibility() == View.VISIBLE) {
                this.netUnconnectLayout.setVisibility(View.GONE);
                settingChanged = tryStartAlbumLoad(true);
            }

            if (!settingChanged) {
                checkUnreadAndRefresh();
            }
        }
    }

    /**
     * Clearing pendingRefresh stops onResume from checking unread messages while the tab is
     * hidden.
     */
    public void onFragmentHidden() {
        pendingRefresh = false;
        visible = false;
    }

    /**
     * 关闭正在显示的弹窗，没有弹窗被关闭时返回true
     */
    public boolean onBackPressed() {
        // Returns true when no popup was dismissed, so the caller can handle back itself.
        boolean unhandled = false;
        // The release window is dismissed first, then the photo action menu. Each one is dropped
        // after being dismissed, so the next back press moves on.
        if (releaseWindow != null && releaseWindow.isShowing()) {
            releaseWindow.dismiss();
            releaseWindow = null;
        } else if (photoActionHelper != null && photoActionHelper.isMenuShowing()) {
            photoActionHelper.hideMenu();
            photoActionHelper = null;
        } else {
            unhandled = true;
        }
        return unhandled;
    }

    /**
     * The add button lives in the activity's layout, so it can only be found once the activity's
     * view exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View addButton = getActivity().findViewById(R.id.album_fragment_add);
        if (addButton != null) {
            addButton.setClickable(true);
            addButton.setOnClickListener(addClickListener);
        }
    }

    /**
     * Click handler for the activity's add button, attached in onActivityCreated.
     */
    private View.OnClickListener addClickListener = new AddMenuClickListener(AlbumFragment.this);

    /**
     * Builds the view and starts loading. Order matters: the persisted cache is read first,
     * uiHandler exists before sendCachedAlbums posts to it, and the badge views are found before
     * setBadgeCount(0).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before anything else, so sendCachedAlbums can prefer it.
        cachedAlbums = com.zenvaren.albumapp.cache.AlbumCache.loadCurrentAlbums();
        View view = inflater.inflate(R.layout.album_fragment, container, false);

        //下拉刷新相册列表
        this.rootView = view;
        // The swipe layout also hosts the loading overlay in startAlbumLoad.
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setOnRefreshListener(this.refreshListener);


        // The guide pager is set up once per view, even when the list is later shown.
        this.blankLayout = (LinearLayout) view.findViewById(R.id.album_blank_layout);
        this.setupBlankPager(this.blankLayout);

        this.netUnconnectLayout = (LinearLayout) view.findViewById(R.id.linear_layout_net_un_connect);
        // The banner starts visible when offline and is hidden again by onFragmentShown.
        if (AlbumApplication.getInstance().isNetworkAvailable()) {
            this.netUnconnectLayout.setVisibility(View.GONE);
        } else {
            this.netUnconnectLayout.setVisibility(View.VISIBLE);
        }
        // Tapping the banner is handled by OpenUnconnectClickListener.
        this.netUnconnectLayout.setOnClickListener(new OpenUnconnectClickListener(AlbumFragment.this));

        //register broadcast receiver
        this.registerReceivers();
        // 注册上传监听
        UploadManager.getInstance().register(AlbumFragment.this);

        //设置padding
        int tabBottomHeight = AlbumApplication.getInstance().getTitleBarHeight();
        // Top padding clears the status bar and bottom padding clears the title bar height
        // reported by the application.
        view.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, tabBottomHeight);

        //列表
        this.albumListView = (PullRefreshListView) view.findViewById(R.id.main_album_list);
        // A layout without the list view leaves the listeners unset.
        if (this.albumListView != null) {
            this.albumListView.setOnRefreshListener(this);
            this.albumListView.setOnRefreshFromTopListener(this);
            this.albumListView.setOnLastItemVisibleListener(this);
        }

        // Content of the album context menu; its buttons are wired below and relabelled per album
        // in showAlbumContextMenu.
        View contentView = inflater.inflate(R.layout.context_menu_album, null);

        TextView topLevelButton = (TextView) contentView.findViewById(R.id.item_album_set_toplevel);
        if (topLevelButton != null) {
            // The set-top button is handled by ClearSelectionClickListener.
            topLevelButton.setOnClickListener(new ClearSelectionClickListener(AlbumFragment.this));
        }

        //消息框跳转
        FrameLayout msgLayout = (FrameLayout) rootView.findViewById(R.id.album_message_view);
        if (msgLayout != null) {
            msgLayout.setOnClickListener(new OpenCoverMessageClickListener(AlbumFragment.this));
        }

        //shortcut
        shortcutUtil = new ShortcutUtil(getContext());
        // The shortcut button's listener also receives the button itself.
        TextView shortcutBtn = (TextView) contentView.findViewById(R.id.item_album_shotcut);
        if (shortcutBtn != null) {
            shortcutBtn.setOnClickListener(new ShortcutClickListener(this, shortcutBtn));
        }

        TextView quictBtn = (TextView) contentView.findViewById(R.id.item_album_remove);
        if (quictBtn != null) {
            quictBtn.setOnClickListener(new RemoveAlbumClickListener(AlbumFragment.this, quictBtn));
        }

        // Wraps the inflated content in AlbumContextMenu.
        this.contextMenu = new AlbumContextMenu(getActivity(), contentView);

        // Must exist before sendCachedAlbums and before any worker thread posts to it.
        uiHandler = new AlbumHandler();
        // AlbumCache gets the list while it is still empty.
        AlbumCache.getInstance().setAlbums(albumList);
        // The create/join entries are built once per view.
        initMenuItems();


        // True when cached or database albums were posted as message 1002.
        boolean sentCached = sendCachedAlbums();
        if (AlbumApplication.getInstance().isNetworkAvailable()) {
            // The overlay is shown only when nothing was posted, since otherwise cached rows are
            // already on screen.
            startAlbumLoad(!sentCached, false);
        } else if (!sentCached) {
            // Offline with nothing to show, the guide appears immediately.
            setListMode(true);
        }

        //DeleteNotifier
        MemberDeleteNotifier notifier = new MemberDeleteNotifier();
        // MemberCountListener receives member deletions for this fragment.
        notifier.register(new MemberCountListener(AlbumFragment.this));

        // Badge views are taken from the fragment's own layout.
        countBackIcon = (ImageView) rootView.findViewById(R.id.imageViewCountBack);
        countText = (TextView) rootView.findViewById(R.id.textViewCount);

        // The badge starts hidden, and the count thread then posts the real total.
        setBadgeCount(0);
        startCountLoad(false, "");

        return view;
    }

    /**
     * Found in onCreateView; setBadgeCount must not run before that.
     */
    private ImageView countBackIcon;
    private TextView countText;

    /**
     * SwipeRefreshLayout pull-down handler, set on swipeRefresh in onCreateView.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(this);

    /**
     * Attached to every album's data source by refreshPhotoListeners and registerAlbumListener.
     */
    private DataChangeListener dataChangeListener = new AlbumItemChangeListener(this);

    /**
     * Saves the list first, then detaches receivers and the upload listener.
     */
    @Override
    public void onDestroyView() {
        // The list is saved while still complete, before any teardown.
        saveAlbumCache();
        // onCreateView registers these again for the next view.
        unregisterReceivers();
        // Matches the register call in onCreateView.
        UploadManager.getInstance().unregister(AlbumFragment.this);
        super.onDestroyView();
    }

    /**
     * Persists the list only after a server page has been merged.
     */
    private void saveAlbumCache() {
        if (serverLoaded) {
            com.zenvaren.albumapp.cache.AlbumCache.saveCurrentAlbums(albumList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the tab as not visible whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unread messages are checked on resume only when the tab was shown and not hidden since.
        if (pendingRefresh) {
            visible = true;
            checkUnreadAndRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing when no popup was created.
     */
    public void dismissAlbumPopup() {
        if (this.albumPopup != null) {
            this.albumPopup.dismiss();
        }
    }

    /**
     * A PopupWindow that stamps lastDismissTime and then tells its owner on every dismiss.
     */
    class AlbumPopupWindow extends PopupWindow {
        /**
         * Optional; with no owner set, dismiss only stamps the time.
         */
        DismissListener owner;

        public AlbumPopupWindow(View contentView, int width, int height) {
            super(contentView, width, height);
        }

        public void setOwner(DismissListener popupMenu) {
            this.owner = popupMenu;
        }

        @Override
        public void dismiss() {
            super.dismiss();

            // Stamped after the superclass dismiss has closed the window.
            lastDismissTime = System.currentTimeMillis();

            if (owner != null) {
                owner.onDismiss();
            }
        }
    }

    /**
     * Callback for AlbumPopupWindow's owner.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Orders by width, the top order, in descending order. Equal widths are ordered newest first
     * by the date parsed from sourceUrl, and undated albums go after dated ones. Example: widths 2
     * and 0 put the width 2 album first.
     */
    class AlbumComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Every branch below sets the result, so this start value is never returned.
            int result = -1;

            PhotoInfo a = (PhotoInfo) lhs;
            PhotoInfo b = (PhotoInfo) rhs;

            // A larger width sorts earlier.
            if (b.width < a.width) {
                result = -1;
            } else if (b.width > a.width) {
                result = 1;
            } else {
                // Dates come from sourceUrl in "yyyy-MM-dd HH:mm:ss" form.
                Date da = parseDate(a.sourceUrl);
                Date db = parseDate(b.sourceUrl);
                // Two undated albums compare equal, and a dated album beats an undated one.
                if (da == null && db == null) {
                    result = 0;
                } else if (da == null) {
                    result = 1;
                } else if (db == null) {
                    result = -1;
                } else {
                    // Reversed comparison, so the later date comes first.
                    result = db.compareTo(da);
                }
            }

            return result;
        }
    }

    /**
     * Receivers for login, album update, dissolve, message and album-info events;
     * registerReceivers attaches them and unregisterReceivers detaches all eight.
     */
    private BroadcastReceiver loginReceiver = new AlbumListReloadReceiver(this);

    private BroadcastReceiver albumUpdateReceiver = new AlbumUpdateReceiver2(this);

    private BroadcastReceiver albumQuitReceiver = new AlbumDissolveReceiver(this);

    private BroadcastReceiver msgReceiver = new MsgUpdateReceiver(this);

    private BroadcastReceiver albumInfoReceiver = new AlbumUpdateReceiver(this);

    /**
     * 图片删除和保存
     */
    private BroadcastReceiver photoMsgReceiver = new PhotoMessageReceiver(this);

    /**
     * Every receiver is registered with LocalBroadcastManager, so only broadcasts sent inside this
     * app process arrive.
     */
    private void registerReceivers() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.album.update");
        intentFilter.addAction("com.album.add");
        intentFilter.addAction("com.album.add.from.join.broad");
        intentFilter.addAction("com.album.local_quit");
        intentFilter.addAction("com.album.add.from.edit.broad");
        intentFilter.addAction("com.album.add.photo");

        intentFilter.addAction("com.album.update.albumid");

        intentFilter.addAction("com.delete.local.photo");

        //上传进度
        intentFilter.addAction("com.album.uploading_update_process");
        intentFilter.addAction("com.album.uploading_update_speed");
        intentFilter.addAction("com.album.prepare_update_process");

        // Album add, update, quit, id and upload-progress actions go to one receiver.
        instance.registerReceiver(albumUpdateReceiver, intentFilter);

        //有新消息
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("broadcast_have_new_msg");
        msgFilter.addAction("broadcast_have_new_msg_update_data");

        msgFilter.addAction("msg_update_album_info");
        msgFilter.addAction("msg_result_update_album_info");
        // msgReceiver also gets "msg_update_album_info", the action that broadcastAlbumInfo sends.
        instance.registerReceiver(msgReceiver, msgFilter);

        // 相册修改信息接收
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.album.cover.update.ok");
        receiverFilter.addAction("com.album.name.update.ok");
        receiverFilter.addAction("com.album.desc.update.ok");
        instance.registerReceiver(albumInfoReceiver, receiverFilter);

        //图片删除和保存
        IntentFilter photoFilter = new IntentFilter();
        photoFilter.addAction("msg_photo_delete");
        photoFilter.addAction("msg_photo_operater_save_success");
        photoFilter.addAction("msg_photo_operater_save_faild");
        instance.registerReceiver(photoMsgReceiver, photoFilter);

        // Same manager as above, fetched again.
        instance = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());

        // A fresh filter per receiver, so each receiver gets only its own actions.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.album.loginok");
        intentFilter.addAction("com.album.loginerror");
        intentFilter.addAction("com.album.logoff");
        instance.registerReceiver(loginReceiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.album.update.albumlist.quit");
        intentFilter.addAction("com.album.update.albumlist.transadmin");
        instance.registerReceiver(albumQuitReceiver, intentFilter);

        //网络状态
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.album.network.connected");
        intentFilter.addAction("com.album.network.unconnected");
        instance.registerReceiver(networkReceiver, intentFilter);

        // for count
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.album.zenvaren.update_msg_count");
        intentFilter.addAction("broadcast_update_msg");
        intentFilter.addAction("broadcast_need_update_comment_msg2");
        intentFilter.addAction("msg_delete_album");

        // Count updates and album deletion messages go to msgCountReceiver.
        instance.registerReceiver(msgCountReceiver, intentFilter);
    }

    /**
     * Detaches the eight receivers registered by registerReceivers.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        instance.unregisterReceiver(albumUpdateReceiver);
        instance.unregisterReceiver(msgReceiver);
        instance.unregisterReceiver(albumInfoReceiver);
        instance.unregisterReceiver(photoMsgReceiver);
        instance.unregisterReceiver(loginReceiver);
        instance.unregisterReceiver(albumQuitReceiver);
        instance.unregisterReceiver(networkReceiver);
        instance.unregisterReceiver(msgCountReceiver);
    }

    /**
     * For every listed album, either creates its data source with dataChangeListener or updates
     * the existing source and adds the listener to it.
     */
    private void refreshPhotoListeners() {
        RemoteAlbumSource source;
        // Runs after each server page, so newly listed albums get a source too.
        for (int i = 0; i < albumList.size(); i++) {
            source = AlbumActivity.findPhotoDataSource(albumList.get(i).url);
            if (source == null) {
                AlbumActivity.createPhotoDataSource(albumList.get(i), dataChangeListener);
            } else {
                source.setAlbum(albumList.get(i));
                source.addListener(this.dataChangeListener);
            }
        }
    }

    /**
     * Either argument being null shows nothing. The helper is created once and reused until
     * onBackPressed drops it.
     */
    public void showPhotoActionMenu(Photo p, PhotoInfo themeInfo) {
        if (p != null && themeInfo != null) {
            // A new helper is created only after onBackPressed has cleared the old one.
            if (photoActionHelper == null) {
                photoActionHelper = new PhotoActionHelper(getActivity());
            }

            photoActionHelper.showMenu(p, themeInfo);
        }
    }

    /*删除相册*/
    public void deleteAlbum(final PhotoInfo albumItem, final boolean isAdmin) {
        // A null album is ignored.
        if (albumItem == null) {
            return;
        }
        // The album is passed to DeleteAlbumTask.execute as a one-element array, together with the
        // admin flag.
        DeleteAlbumTask task = new DeleteAlbumTask(this, isAdmin);
        task.execute(new PhotoInfo[]{albumItem});
    }
}
