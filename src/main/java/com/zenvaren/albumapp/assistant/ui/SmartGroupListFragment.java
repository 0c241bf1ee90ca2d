/*
 * Shows the grouping results as a list and keeps it in step with the background grouping service.
 * onCreateView binds the views, starts the first load and registers a ConnectionListener. Each
 * load runs as a GroupLoadTask whose onLoaded calls refreshGroupList, which creates the ListLoader
 * on the first non-empty result. Version checks against SmartGroupManager decide when the prompt
 * dot shows and when reloadIfChanged resets the source and loads again. hasGroups gates the
 * loading panel: loading and empty states appear only while it is false, and the panel hides only
 * while it is true.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.assistant.AssistantConnection;
import com.zenvaren.albumapp.assistant.GroupingHelper;
import com.zenvaren.albumapp.assistant.GroupingModels;
import com.zenvaren.albumapp.assistant.SmartGroupManager;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.HolderAdapter;
import com.zenvaren.albumapp.cache2.ListLoader;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.StatusBarUtil;

import java.text.SimpleDateFormat;

/**
 * Lists smart photo groups from a SmartAlbumSource through a ListLoader, with a loading/empty
 * panel and a prompt bar. shown is set true by onShow and false by onHide, and onPause/onResume
 * touch the adapter only while it is true. ListLoader.pause() starts its windows and resume() stops
 * them, as the group's photo list screen calls them.
 */
public class SmartGroupListFragment extends Fragment implements View.OnClickListener, ListLoader.ListCallback<GroupingModels.PhotoGroup> {
    public static int requestCode = 20001;
    private LayoutInflater inflater;
    private View rootView;
    private ListView listView;
    /**
     * Created by initListView only when listView1 is found in the layout.
     */
    LoadingHolder loadingView;
    /**
     * Created on the first non-empty load in refreshGroupList and nulled in onDestroyView, so it
     * stays null until groups have been listed.
     */
    ListLoader<GroupingModels.PhotoGroup> groupAdapter;
    /**
     * Created lazily by registerDataSource and registered under "smart_album_source"; dropped
     * again in onDestroyView.
     */
    SmartAlbumSource dataSource;

    private AlbumPickerHelper groupOperator;

    private AssistantConnection.ResultListener connectionListener;
    /**
     * Name of the group whose save-as-album popup is open; GroupReloadCallback removes the entry
     * with this name.
     */
    String selectedGroupName;
    /**
     * True once a load has produced at least one group; the LoadingHolder helpers check it before
     * changing the panel.
     */
    boolean hasGroups = false;
    boolean shown = false;
    /**
     * Set by updatePromptVisibility or a grouping result and cleared only by reloadIfChanged,
     * which reloads while it is set.
     */
    boolean needsRefresh = false;
    /**
     * Raised by each reloadIfChanged that resets the source and cleared by refreshGroupList; while
     * positive, an empty result retries once instead of showing the empty state.
     */
    private int reloadCount = 0;
    /**
     * True from startLoading until GroupLoadTask.onLoaded; reloadIfChanged and onShow start no
     * load while it is set.
     */
    boolean loading = false;
    public PromptBar promptBar = new PromptBar();
    /**
     * Last count written to the title. It starts at 0, so the updateTitleCount(0) in initListView
     * leaves the layout's title untouched.
     */
    private int groupCount = 0;
    /**
     * Time of the last detail launch, shared by all instances; openGroupDetail ignores clicks
     * within one second of it.
     */
    static long lastClickTime = 0L;

    /**
     * Shows the cover bitmap, and when at least two face crops exist fills the thumbnail slots in
     * crop order. Slots beyond the crop count are hidden, and with fewer than two crops every slot
     * is hidden. A null task leaves the row unchanged. Example: three crops show slots 0 to 2 and
     * hide slots 3 and 4.
     */
    private void bindPreviews(SmartAlbumSource.ThumbnailTask cover, ItemHolder holder, GroupingModels.PhotoGroup group) {

        ImageView coverView = holder.cover;
        if (cover != null) {
            coverView.setImageBitmap(cover.getBitmap());
            if (cover.cropBitmaps != null && cover.cropBitmaps.size() >= 2) {
                for (int i = 0; i < 8; i++) {
                    ImageView imageView = holder.headImages[i];
                    // getHolder binds only five slots, so the remaining array entries are null and
                    // skipped here.
                    if (imageView != null) {
                        if (i >= cover.cropBitmaps.size()) {
                            imageView.setVisibility(View.INVISIBLE);
                            imageView.setTag(null);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(cover.cropBitmaps.get(i));
                            // Each visible slot carries the whole crop list as its tag, which
                            // GroupHeadClickListener hands to the face popup; hidden slots get
                            // null.
                            imageView.setTag(cover.cropBitmaps);
                        }
                    }
                }
            } else {

                for (int i = 0; i < 8; i++) {
                    ImageView imageView = holder.headImages[i];
                    if (imageView != null) {
                        imageView.setVisibility(View.INVISIBLE);
                        imageView.setTag(null);
                    }
                }
            }
        }
    }

    /**
     * Writes text to the prompt bar when both are non-null, and also to the loading panel unless
     * it is hidden. The panel itself changes only while hasGroups is false.
     */
    void showPromptText(String text) {
        if (promptBar.text != null && text != null) {
            promptBar.text.setText(text);
        }

        if (loadingView.getState() != LoadingHolder.STATE_HIDE) {
            loadingView.showLoadingText(text);
        }
    }

    void setPromptVisible(boolean visible) {
        // INVISIBLE keeps the bar's space in the layout.
        promptBar.bar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Rewrites the title only when the count differs from the last one written, and records the
     * new count only when the title view exists. Example: 3 gives the title with "(3)", while 0
     * gives it without a number.
     */
    void updateTitleCount(int count) {
        if (count != groupCount) {
            TextView titleView = (TextView) rootView.findViewById(R.id.owner_name);
            if (titleView != null) {
                groupCount = count;
                if (count > 0) {
                    titleView.setText("智能助手" + "(" + groupCount + ")");
                } else {
                    titleView.setText("智能助手");
                }
            }
        }
    }

    /**
     * When grouping is not running, the bar is hidden only while shown is false, so it stays up
     * on a shown page.
     */
    final void refreshPromptBar() {
        if (SmartGroupManager.getInstance().isRunning()) {
            setPromptVisible(true);
        } else if (!shown) {
            setPromptVisible(false);
        }
    }

    /**
     * Sets listView and loadingView only when listView1 is present; otherwise both stay as they
     * were.
     */
    private void initListView() {
        View root = rootView;
        ListView listView = (ListView) root.findViewById(R.id.listView1);
        if (listView != null) {
            this.listView = listView;
            loadingView = new LoadingHolder();
            loadingView.bindViews(root.findViewById(R.id.layout_loading));
            updateTitleCount(0);
        }
    }

    /**
     * Starts a background count of the source's groups; called from onCreateView, reloadIfChanged
     * and ReloadRunnable. The loading text shows only if the panel exists and hasGroups is false.
     */
    final void startLoading() {
        loading = true;
        // Must run before the task executes, since the task reads dataSource and yields zero when
        // it is null.
        registerDataSource();
        (new GroupLoadTask(this)).execute(new Void[0]);
        if (loadingView != null) {
            loadingView.showLoadingText("加载数据中...");
        }
    }

    /**
     * Creates and registers the source when none exists; later calls reuse the same instance.
     */
    private void registerDataSource() {
        if (dataSource == null) {
            dataSource = new SmartAlbumSource();
            AlbumApplication.getInstance().getResourceRegistry().addResource("smart_album_source", dataSource);
        }
    }

    /**
     * Removes the registry entry and drops the reference, so the next registerDataSource creates a
     * fresh source.
     */
    private void unregisterDataSource() {
        if (dataSource != null) {
            AlbumApplication.getInstance().getResourceRegistry().removeResource("smart_album_source");
            dataSource = null;
        }
    }

    /**
     * One listener object is kept per fragment and added to the manager on each call.
     */
    private void registerConnectionListener() {
        if (connectionListener == null) {
            connectionListener = new ConnectionListener(this);
        }
        SmartGroupManager.getInstance().addListener(connectionListener);
    }

    private void releaseResources() {
    }

    /**
     * Runs after each load and does nothing once the activity is finishing or destroyed. An empty
     * source after a version-triggered reload posts one more load instead of the empty state.
     */
    final void refreshGroupList() {
        BaseActivity activity = (BaseActivity) getActivity();
        // The activity is cast to BaseActivity for isMarkedDestroyed; if any check fails the call
        // has no effect.
        if (activity != null && !activity.isFinishing() && !activity.isMarkedDestroyed() && listView != null && dataSource != null) {
            if (dataSource.getSize() == 0) {
                // Example: reloadIfChanged resets the source and raises reloadCount to 1. If the
                // count comes back 0, the counter returns to 0 and one more load is posted, and a
                // second empty result shows the empty panel.
                if (reloadCount > 0) {
                    reloadCount = 0;
                    // Posted on the list view so the new load starts after this callback returns.
                    listView.post(new ReloadRunnable(this));
                } else {
                    hasGroups = false;
                    loadingView.showEmpty();
                }
            } else {
                QHStatAgent.onEvent(getContext(), "SmartGroupHasShowGroups");
                reloadCount = 0;
                listView.setVisibility(View.VISIBLE);
                // hasGroups must be true before hideLoading, which hides the panel only when it is
                // set.
                hasGroups = true;
                if (groupAdapter == null) {
                    groupAdapter = new ListLoader<>();
                    // Created once and kept across reloads, with this fragment as the ListCallback
                    // that supplies getHolder and fillHolder.
                    groupAdapter.attachTo(listView, dataSource);
                    groupAdapter.setCallback(this);
                }

                if (groupAdapter != null) {
                    groupAdapter.pause();
                    this.loadingView.hideLoading();
                }
            }
        }
    }

    /**
     * Returns true when a reload was requested, because needsRefresh is set or the last-shown
     * version differs from the backup version. The source is reset and reloadCount raised so an
     * empty result is retried once. While a load is running no new one starts, though the reset
     * and the cleared flag still apply.
     */
    final boolean reloadIfChanged() {
        boolean changed = false;
        if (needsRefresh || SmartGroupManager.getInstance().getLastShowVersion() != SmartGroupManager.getInstance().loadBackupVersion()) {
            if (dataSource != null) {
                dataSource.reset();
                reloadCount++;
            }
            needsRefresh = false;
            if (!loading) {
                startLoading();
            }
            changed = true;
        }
        return changed;
    }

    @Override
    public HolderAdapter.ViewHolder getHolder(int position) {
        // The inflater is taken from the activity on first use and cached.
        if (inflater == null) {
            inflater = LayoutInflater.from(getActivity());
        }
        View view = inflater.inflate(R.layout.smart_group_album_list_item, (ViewGroup) null);
        ItemHolder item = new ItemHolder();
        item.cover = (ImageView) view.findViewById(R.id.Picture);
        item.cover.setOnClickListener(this);
        item.cover.setFocusable(false);
        item.nameText = (TextView) view.findViewById(R.id.text_name);
        item.descText = (TextView) view.findViewById(R.id.text_desc);
        item.dateText = (TextView) view.findViewById(R.id.text_date);
        item.addressText = (TextView) view.findViewById(R.id.text_address);
        item.countText = (TextView) view.findViewById(R.id.text_num);
        item.joinButton = view.findViewById(R.id.text_join);
        item.joinButton.setOnClickListener(this);
        item.joinButton.setFocusable(false);
        item.menuButton = view.findViewById(R.id.image_menu);
        item.menuButton.setOnClickListener(this);
        item.menuButton.setFocusable(false);
        int[] ids = new int[]{R.id.image_head1, R.id.image_head2, R.id.image_head3, R.id.image_head4, R.id.image_head5};

        for (int i = 0; i < ids.length; ++i) {
            ImageView imageView = (ImageView) view.findViewById(ids[i]);
            item.headImages[i] = imageView;
            // Each slot gets its own listener; all of them report to this fragment.
            imageView.setOnClickListener(new GroupHeadClickListener(this));
        }

        item.attachView(view);
        return item;
    }

    @Override
    public void fillHolder(int index, int count, HolderAdapter.ViewHolder holder, int position, DataInfo<GroupingModels.PhotoGroup> dataInfo) {
        updateTitleCount(count);
        if (holder != null && dataInfo != null) {
            GroupingModels.PhotoGroup group = dataInfo.getData();
            if (group != null) {
                ItemHolder item = (ItemHolder) holder;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String title = DateTitleFormatter.buildGroupTitle(group);
                item.nameText.setText(title);
                String dateText;
                // times are stored in seconds
                if (group.bounds.min.time > 0) {
                    dateText = DateTitleFormatter.formatDate(group.bounds.min.time * 1000);
                } else {
                    dateText = DateTitleFormatter.formatDate(group.bounds.max.time * 1000);
                }

                item.dateText.setText(dateText);

                String address = group.location;
                // An empty location falls back to a fixed placeholder phrase.
                if (AppUtil.isEmpty(address)) {
                    address = "在某个神秘的地方";
                }
                item.addressText.setText(address);
                item.countText.setText("" + group.getPhotoCount());

                // The join button shows only for groups with at least one photo, though its tag is
                // set either way.
                if(group.getPhotoCount() > 0){
                    item.joinButton.setVisibility(View.VISIBLE);
                }else{
                    item.joinButton.setVisibility(View.INVISIBLE);
                }

                item.joinButton.setTag(group.name);
                item.menuButton.setTag(group.name);
                ImageView cover = item.cover;
                if (cover != null) {
                    cover.setTag(group.name);
                    // Resource 0 of the data info is cast to the thumbnail task that holds the
                    // cover and face crops.
                    bindPreviews((SmartAlbumSource.ThumbnailTask) dataInfo.getResource(0), item, group);
                }

            }
        }
    }

    /**
     * Does nothing until onShow has created groupOperator. After confirmation,
     * RemoveCompletedListener updates the count and the empty state.
     */
    public void showItemMenu(View view, GroupingModels.PhotoGroup group) {
        if (groupOperator != null && group != null) {
            groupOperator.showGroupMenu(getActivity(), dataSource, group.name, view, new RemoveCompletedListener(this));
        }

    }

    public void saveGroupAsAlbum(GroupingModels.PhotoGroup group) {
        if (groupOperator != null && group != null) {
            // Stored before the popup opens because GroupReloadCallback reads selectedGroupName
            // when a pick arrives.
            selectedGroupName = group.name;
            groupOperator.showAlbumPopup(getActivity(), group, new GroupReloadCallback(this));
        }

    }

    public boolean isOperatorReady() {
        // True when no operator exists yet; otherwise the result of dismissPopup.
        return groupOperator == null || groupOperator.dismissPopup();
    }

    /**
     * Marks the page shown, creates the operator on first show, refreshes the prompt bar, and
     * reloads when a refresh is due and nothing is loading. It then rechecks the dot, hides it,
     * cancels the notification whose id is GroupingHelper.getMaxGroupCount(), and starts the
     * adapter.
     */
    public void onShow() {
        shown = true;
        if (groupOperator == null) {
            groupOperator = new AlbumPickerHelper();
            groupOperator.onDismissed();
        }
        refreshPromptBar();
        // reloads only when no load is running
        if (!loading && !reloadIfChanged()) {
        }

        // Runs after the reload check, which may have cleared needsRefresh, so the flag is rebuilt
        // from the current versions.
        updatePromptVisibility();

        if (promptBar != null && promptBar.dot != null) {
            promptBar.dot.setVisibility(View.INVISIBLE);
        }

        if (getActivity() != null) {
            NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(GroupingHelper.getMaxGroupCount());
            }

            if (groupAdapter != null) {
                groupAdapter.pause();
            }
        }
    }

    /**
     * Debounces launches: a click less than 1000 ms from the previous launch, in either direction,
     * is ignored. Example: clicks at 5000 and 5600 ms open once, because the second is only 600 ms
     * later, while a click at 6200 ms opens again. The result comes back to onActivityResult under
     * request code 8000.
     */
    public void openGroupDetail(GroupingModels.PhotoGroup group) {
        long curClickTime = System.currentTimeMillis();
        long diff = curClickTime - lastClickTime;
        if (Math.abs(diff) > 1000) {
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(getActivity(), SmartAlbumPhotoListActivity.class);
            intent.putExtra("name", group.name);
            startActivityForResult(intent, 8000);
        }
    }

    public void onHide() {
        shown = false;
        if (groupAdapter != null) {
            groupAdapter.resume();
        }
    }

    /**
     * needsRefresh stays set until reloadIfChanged clears it. The dot is hidden only while shown
     * is true.
     */
    public void updatePromptVisibility() {
        if (promptBar != null && promptBar.dot != null) {
            if (needsRefresh || (SmartGroupManager.getInstance().getLastShowVersion() != SmartGroupManager.getInstance().getBackupVersion())) {
                needsRefresh = true;
                promptBar.dot.setVisibility(View.VISIBLE);
            } else if (shown) {
                promptBar.dot.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the detail screen started by openGroupDetail rebinds the adapter
        // to the current source.
        if (requestCode == 8000 && resultCode == Activity.RESULT_OK) {
            groupAdapter.bindSource(dataSource);
        }

    }

    @Override
    public void onClick(View view) {
        if (dataSource != null) {
            String name = (String) view.getTag();
            if (name != null) {
                GroupingModels.PhotoGroup group = dataSource.findEntry(name);
                if (group != null) {
                    if (R.id.text_join == view.getId()) {
                        QHStatAgent.onEvent(getContext(), "ClickSaveAsAlbumOnSmartGroups");
                        saveGroupAsAlbum(group);
                        return;
                    }
                    if (R.id.image_menu == view.getId()) {
                        showItemMenu(view, group);
                        return;
                    }

                    if (R.id.Picture == view.getId() || R.id.Picture_mask == view.getId()) {

                        AnimationUtils utils = new AnimationUtils();
                        view.startAnimation(utils.loadAnimation(getActivity(), R.anim.push_down_small));
                        QHStatAgent.onEvent(getContext(), "ShowSmartGroupDetailFromSmartGroupList");
                        openGroupDetail(group);
                        return;
                    }
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.smart_group_album_activity, container, false);
        rootView = root;
        int tabHeight = AlbumApplication.getInstance().getTitleBarHeight();
        // The root is padded for the status bar at the top and the title bar height at the bottom.
        root.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, tabHeight);
        promptBar.bar = root.findViewById(R.id.prompt_bar);
        promptBar.text = (TextView) root.findViewById(R.id.prompt_text);
        if (promptBar.text != null) {
            // The click listener is attached only when the prompt text view exists.
            promptBar.bar.setOnClickListener(new PromptClickListener(this));
        }

        // initListView must run before startLoading so the loading text has a panel to appear in.
        initListView();
        startLoading();
        registerConnectionListener();

        return root;
    }

    @Override
    public void onDestroyView() {
        if (groupOperator != null) {
            groupOperator.clearRefs();
        }

        if (groupAdapter != null) {
            groupAdapter.reset();
            groupAdapter = null;
        }

        unregisterDataSource();
        releaseResources();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (shown && groupAdapter != null) {
            groupAdapter.resume();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (shown && groupAdapter != null) {
            groupAdapter.pause();
        }

        super.onResume();
    }


    /**
     * Holds the prompt bar views; bar and text are bound in onCreateView, dot only through bind.
     */
    public static class PromptBar {
        View root;
        ImageView dot;
        View bar;
        TextView text;

        public void bind(View root) {
            this.root = root;
            if (root != null) {
                dot = (ImageView) root.findViewById(R.id.assistant_dot);
            }
        }
    }

    /**
     * Row views for one group. headImages has eight slots, of which getHolder fills five.
     * onRecycle clears bitmaps, face tags and texts so a reused row does not show the previous
     * group; descText and the two buttons are left as they are.
     */
    private static class ItemHolder extends HolderAdapter.ViewHolder {
        ImageView cover;
        ImageView[] headImages = new ImageView[8];
        TextView nameText;
        TextView descText;
        TextView dateText;
        TextView addressText;
        TextView countText;
        View joinButton;
        View menuButton;

        @Override
        protected void onRecycle() {
            super.onRecycle();
            if (cover != null) {
                cover.setImageBitmap(null);
            }
            for (int i = 0; i < headImages.length; ++i) {
                if (headImages[i] != null) {
                    headImages[i].setImageBitmap(null);
                    headImages[i].setTag(null);
                }
            }

            if (nameText != null) {
                nameText.setText("");
            }

            if (addressText != null) {
                addressText.setText("");
            }

            if (dateText != null) {
                dateText.setText("");
            }

            if (countText != null) {
                countText.setText("");
            }

        }
    }

    /**
     * Drives the loading panel through numbered states. ConnectionListener reads getState to tell
     * whether the panel is hidden. While hasGroups is true, the helper methods never bring back
     * the loading or empty view.
     */
    class LoadingHolder {
        static final int STATE_EMPTY = 1;
        static final int STATE_LOADING = 2;
        static final int STATE_HIDE = 3;
        static final int STATE_ERROR = 4;
        static final int STATE_SHOW = 5;
        View root;
        ImageView icon;
        TextView titleText;
        TextView detailText;
        AnimationDrawable animation;
        /**
         * Starts at 0, which matches no state constant, until the first setState.
         */
        private int state = 0;

        private LoadingHolder() {
        }

        /**
         * Stops and drops the animation so the next loading state fetches it again, then removes
         * the panel from layout with GONE and records the hidden state.
         */
        void stopAnimation() {
            if (animation != null) {
                animation.stop();
                animation = null;
            }
            root.setVisibility(View.GONE);
            state = STATE_HIDE;
        }

        /**
         * Does nothing before bindViews. state is assigned first, so the last branch's check of
         * state matches the requested newState. Other values only record the state.
         */
        void setState(int newState, String text) {
            if (root != null) {
                state = newState;
                if (newState == STATE_ERROR) {
                    icon.setBackgroundDrawable(SmartGroupListFragment.this.getResources().getDrawable(R.drawable.smart_grouping_noimage));
                    this.titleText.setText("分组超时了，请退出重试");
                    this.detailText.setText("");
                    root.setVisibility(View.VISIBLE);
                } else if (newState == STATE_EMPTY) {
                    icon.setBackgroundDrawable(SmartGroupListFragment.this.getResources().getDrawable(R.drawable.smart_grouping_noimage));
                    this.titleText.setText("");
                    if (AppUtil.isEmpty(text)) {
                        this.detailText.setText("没有可添加的照片了，赶快去多拍点照片吧~");
                    } else {
                        this.detailText.setText(text);
                    }
                    root.setVisibility(View.VISIBLE);
                } else if (newState == STATE_LOADING) {
                    if (animation == null) {
                        // The animation drawable is fetched once and reused until stopAnimation
                        // drops it.
                        animation = (AnimationDrawable) SmartGroupListFragment.this.getResources().getDrawable(R.drawable.anim_smart_grouping);
                    }

                    icon.setBackgroundDrawable(animation);
                    animation.start();
                    this.titleText.setText("正在提供照片分组方案");
                    if (AppUtil.isEmpty(text)) {
                        this.detailText.setText("正在提供照片分组方案，大约需要30~100秒，该过程\n不会上传你的照片和隐私，请稍等...");
                    } else {
                        this.detailText.setText(text);
                    }
                    this.root.setVisibility(View.VISIBLE);
                } else if (newState == STATE_HIDE) {
                    stopAnimation();
                } else if (state == STATE_SHOW) {
                    this.titleText.setText(text);
                    this.detailText.setText("");
                    root.setVisibility(View.VISIBLE);
                }
            }

        }

        void bindViews(View root) {
            // Binds the icon, title and detail views from the panel layout; setState uses all
            // three.
            this.root = root;
            icon = (ImageView) root.findViewById(R.id.progressBar);
            this.titleText = (TextView) root.findViewById(R.id.text_state);
            this.detailText = (TextView) root.findViewById(R.id.text_detail);
        }

        void showLoadingText(String text) {
            if (!SmartGroupListFragment.this.hasGroups) {
                setState(LoadingHolder.STATE_LOADING, text);
            }
        }

        void hideLoading() {
            if (SmartGroupListFragment.this.hasGroups) {
                setState(LoadingHolder.STATE_HIDE, "");
            }
        }

        void showEmpty() {
            if (!SmartGroupListFragment.this.hasGroups) {
                setState(LoadingHolder.STATE_EMPTY, "");
            }

        }

        int getState() {
            return state;
        }
    }

}
