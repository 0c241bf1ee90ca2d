/*
 * Screen for choosing an album cover from a grid. start packs a PhotoInfo into intent extras and
 * launches the screen. onCreate shows a loading overlay, reads those extras back and hands them to
 * CoverGridAdapter. It also registers a local broadcast receiver that finishes the screen when the
 * cover update action arrives. The overlay is a static field so LoadCoversTask can fade it out
 * after each page load, and the receiver is unregistered in onDestroy.
 */
package com.zenvaren.albumapp.activity.albumcovernew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.util.AppUtil;

public class CoverSelectActivity extends BaseActivity {
    static LoadingOverlay loadingOverlay = new LoadingOverlay();
    private BroadcastReceiver closeReceiver = new FinishOnUpdateReceiver(this);
    private CoverGridAdapter adapter;
    private String albumId;
    private String consumerId;
    private String albumName;
    private View.OnClickListener titleClickListener = new CloseClickListener(this);
    private String coverUrl;

    /**
     * Returns null without starting anything when either argument is null; otherwise returns the
     * intent it started.
     */
    public static Intent start(Context ctx, PhotoInfoCatalog.PhotoInfo coverPhoto) {
        if (ctx == null || coverPhoto == null) {
            return null;
        }
        Intent intent = new Intent(ctx, CoverSelectActivity.class);
        putCoverExtras(intent, coverPhoto);
        ctx.startActivity(intent);
        return intent;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            this.coverUrl = intent.getStringExtra("coverurl");
            this.albumId = intent.getStringExtra("id");
            this.consumerId = intent.getStringExtra("uuid");
            this.albumName = intent.getStringExtra("name");
        }
    }

    /**
     * The key mapping must match readIntentExtras: preview url to coverurl, id to id, url to uuid,
     * and thumbnailUrl to name.
     */
    private static void putCoverExtras(Intent intent, PhotoInfoCatalog.PhotoInfo coverPhoto) {
        if (coverPhoto != null) {
            intent.putExtra("coverurl", coverPhoto.getPreviewUrl());
            intent.putExtra("id", coverPhoto.id);
            intent.putExtra("uuid", coverPhoto.url);
            intent.putExtra("name", coverPhoto.thumbnailUrl);
        }
    }

    private void registerUpdateReceiver() {
        AppUtil.registerActionReceiver(LocalBroadcastManager.getInstance(AlbumApplication.getInstance()), this.closeReceiver, new String[]{"com.album.cover.update.ok"});
    }

    /**
     * Runs after readIntentExtras, since setup needs albumId. If albumId is null, setup returns
     * false and the grid stays unbound.
     */
    private void initGrid() {
        findViewById(R.id.create_album_title).setOnClickListener(this.titleClickListener);
        this.adapter = new CoverGridAdapter();
        this.adapter.setup(this, this.albumId, this.consumerId, this.albumName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_select);
        // The overlay is shown before loading starts, and LoadCoversTask fades it out after each
        // page.
        loadingOverlay.show(this, (FrameLayout) findViewById(R.id.activity_cover_select_frame));
        readIntentExtras();
        initGrid();
        registerUpdateReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerUpdateReceiver so the receiver no longer calls into this finished
        // activity.
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).unregisterReceiver(this.closeReceiver);
        super.onDestroy();
    }
}
