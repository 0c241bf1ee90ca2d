/*
 * Builds the emoji keyboard view in code: a ViewPager of package pages above a horizontal strip of
 * tab icons, one tab per page. load creates the pager adapter and registers this view as every
 * listener the adapter hands to the pages. It then fetches the server's package list on a
 * background thread and posts the answer back to the UI thread. refresh rebuilds pages and tabs
 * from a recommend placeholder, the stored packages and that list. It runs in load, when the
 * server answers, and on each local "notification_package" broadcast while the view is attached.
 * Picked emojis go to BQMM, long presses open EmojiDetail, and download requests become
 * DownloadTask entries for DownloadTaskManager.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadTaskManager;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;
import com.ixdetec.bqmmsdk.ui.store.EmojiDetail;
import com.ixdetec.bqmmsdk.util.DrawableFactory;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiPackageConverter;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji keyboard: a page per package, under them a tab per page. The first page lists the
 * server's packages to download; the others are the downloaded packages. It must sit in a
 * FragmentActivity.
 */
public class BQMMKeyboard extends LinearLayout implements KeyboardListener, CustomItemListener,
        PackageItemListener, RecommendListener, EmoticonListener {

    private final ViewPager pager;
    private final LinearLayout tabs;
    private EmojiPagerAdapter adapter;
    /**
     * Empty until the background fetch returns, so the first refresh shows only the stored
     * packages. A failed fetch leaves it empty.
     */
    private List<EmoticonPackage> serverPackages = Collections.emptyList();

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        // A fragment pager adapter attaches its pages' fragments to the pager by id, so the pager
        // needs an id before its adapter is set.
        pager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager take all the height left over by the 40 dp tab
        // strip.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        scroll.addView(tabs);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40)));
    }

    /** Shows the downloaded packages, then asks the server for its list. */
    public void load() {
        // The cast requires the keyboard's context to be a FragmentActivity. Any other context
        // throws ClassCastException here.
        adapter = new EmojiPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), 1, getContext());
        adapter.setKeyboardListener(this);
        adapter.setTabListener(this);
        adapter.setItemListener(this);
        adapter.setStickerListener(this);
        adapter.setEmojiListener(this);
        // refresh needs the adapter created above, so load must run before any refresh, including
        // one started by the broadcast receiver.
        refresh();
        pager.setAdapter(adapter);
        new Thread() {
            @Override
            public void run() {
                try {
                    // This network call stays off the UI thread. The result is handed back through
                    // post because refresh touches views.
                    final List<EmoticonPackage> packages = DownloadTaskManager.getInstance().getPackageList();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            serverPackages = packages;
                            refresh();
                        }
                    });
                } catch (Exception e) {
                    // On failure serverPackages keeps its empty value, and the keyboard goes on
                    // with the stored packages only.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and removed in onDetachedFromWindow, so broadcasts refresh the
        // keyboard only while it is in a window.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(packageReceiver,
                new IntentFilter("notification_package"));
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(packageReceiver);
        super.onDetachedFromWindow();
    }

    /** Rebuilds the pages and tabs from the store and the server's list. */
    void refresh() {
        List<EmojiPackage> packages = new ArrayList<EmojiPackage>();
        // Page 0 is a package with only tab_type "0" set, standing for the recommend page. Stored
        // packages follow from page 1, in store order.
        EmojiPackage recommend = new EmojiPackage();
        recommend.setTab_type("0");
        packages.add(recommend);
        packages.addAll(new EmojiDataStore(getContext()).getEmojiPackages());
        adapter.setPackageList(packages);
        adapter.setEmoticonPackages(serverPackages);
        adapter.notifyDataSetChanged();
        // Tabs are rebuilt from scratch each time, one per page in the same order, so tab i
        // selects page i. For example, two stored packages give three pages and three tabs, and
        // tab 2 shows the second stored package.
        tabs.removeAllViews();
        int size = DensityUtils.dip2px(getContext(), 40);
        for (int i = 0; i < packages.size(); i++) {
            FrameLayout tab = new FrameLayout(getContext());
            tab.setBackgroundDrawable(DrawableFactory.createCheckedBackground(getContext()));
            ImageView icon = new ImageView(getContext());
            icon.setId(View.generateViewId());
            tab.addView(icon, new FrameLayout.LayoutParams(size, size));
            // The tag maps the name "tabItemImageView" to the icon's generated id, following
            // ViewFactory's tag convention. The tab is then passed to setTabIcon with this map
            // attached.
            Map<String, Integer> ids = new HashMap<String, Integer>();
            ids.put("tabItemImageView", icon.getId());
            tab.setTag(ids);
            adapter.setTabIcon(i, tab);
            // A final copy of the loop index for the click listener to capture.
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab);
        }
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(GONE);
    }

    public boolean isKeyboardVisible() {
        // INVISIBLE counts as hidden too. Only VISIBLE answers true.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        BQMM.getInstance().onEmojiPicked(emoji);
    }

    @Override
    public void onEmoticonClick(Emoticon emoticon) {
        // Server emoticons are turned into Emoji beans, with false as in EmoticonFragment's
        // display, so BQMM receives an Emoji in both click paths.
        BQMM.getInstance().onEmojiPicked(EmojiPackageConverter.toEmoji(emoticon, false));
    }

    /** A long-pressed face opens its detail screen. */
    @Override
    public void onItemLongClick(Emoji emoji) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Emoji_Detail", emoji);
        // Started from the view's context. EmojiDetail reads the emoji back from the
        // "Emoji_Detail" extra.
        getContext().startActivity(new Intent(getContext(), EmojiDetail.class).putExtras(bundle));
    }

    @Override
    public void onDownload(EmoticonPackage emoticonPackage) {
        // Queues a download of a server package from the recommend page, with the task named after
        // the package.
        DownloadTask task = new DownloadTask();
        task.setEmoticonPackage(emoticonPackage);
        task.setName(emoticonPackage.getName());
        DownloadTaskManager.getInstance().addTask(task);
    }

    @Override
    public void onPackageDownload(EmojiPackage emojiPackage) {
        DownloadTask task = new DownloadTask();
        // The package is converted back to the server form that the download task carries, with
        // null as the converter's second argument. The task keeps the package's default-package
        // flag.
        task.setEmoticonPackage(EmojiPackageConverter.toEmoticonPackage(emojiPackage, null));
        task.setName(emojiPackage.getName());
        task.setIsDefaultPackage(emojiPackage.getIsDefaultPackage());
        DownloadTaskManager.getInstance().addTask(task);
    }
}
