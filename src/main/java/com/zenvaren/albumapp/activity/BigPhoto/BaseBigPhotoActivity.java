/*
 * Sets up a full-screen screen for one album's photos. onCreate reads the launch extras and looks
 * up the album in ListSourceCache by id. It then either finishes at once or inflates the layout
 * and asks subclasses to build the top and bottom bars. Subclasses own the presenter field: the
 * base registers it on resume, unregisters it on pause and releases it on finish. On destroy, a
 * short-lived source (source_life false) is removed from the cache.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.extendui.MainViewPager;
import com.zenvaren.albumapp.image.cache.ListSourceCache;
import com.zenvaren.albumapp.image.cache.VersionedDataSource;
import com.zenvaren.albumapp.cache2.PageViewUploader;

public abstract class BaseBigPhotoActivity extends ScreenSizeActivity {

    protected MainViewPager viewPager;
    protected LayoutInflater inflater;
    protected VersionedDataSource album;
    /**
     * Created with the field, so onDestroy and initViews can read it even when parseParams finds
     * no extras.
     */
    protected LaunchParams params = new LaunchParams();
    protected ImageView imageView;

    public static interface BottomBarHost {
    }

    //打开大图的参数
    public static class LaunchParams {
        public String albumId;
        public int photoCount;
        public boolean sourceLife = true;//当前数据源的生命周期是否为长期
        //当前打开模式
        protected int mode = 0;
    }

    /**
     * Fills params from the intent extras and binds album. It returns false, and onCreate then
     * finishes, when there are no extras or the cache holds no source for album_id. Missing keys
     * read as null, false and 0, so a launch without source_life treats the source as short-lived.
     */
    private boolean parseParams() {
        final Bundle data = getIntent().getExtras();
        if (data != null) {
            this.params.albumId = data.getString("album_id");
            this.params.sourceLife = data.getBoolean("source_life");
            this.params.mode = data.getInt("source_mode");

            VersionedDataSource album = ListSourceCache.getListSource(this.params.albumId);
            if (album != null) {
                this.album = album;
                // photoCount takes the source's getInPosition value.
                this.params.photoCount = (this.album == null) ? 0 : this.album.getInPosition();
                return (this.album != null);
            }
        }
        return false;
    }



    public VersionedDataSource getAlbum() {
        return album;
    }

    private boolean initialized = false;

    /**
     * Guarded by initialized, so a second call leaves the views as they are.
     */
    private void initViews() {
        if (initialized) {
            return;
        }
        initialized = true;

        setContentView(R.layout.big_photo_activity);

        imageView = (ImageView) findViewById(R.id.img);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        View view = findViewById(R.id.layer_workspace);
        assert view != null;
        captureContentView(view);
        view.setVisibility(View.VISIBLE);

        viewPager = (MainViewPager) findViewById(R.id.viewPager);
        assert viewPager != null;
        viewPager.setVisibility(View.VISIBLE);

        // The top bar is built in every mode. Mode 2 keeps the bottom bar's space (INVISIBLE, not
        // GONE) and never calls createBottomBar.
        createTopBar(findViewById(R.id.layout_top_bar));
        View bottomView = findViewById(R.id.layout_bottom_bar);
        if (params.mode == 2) {
            bottomView.setVisibility(View.INVISIBLE);
        } else {
            createBottomBar(bottomView);
        }
    }

    /**
     * Both bar factories return a BottomBarHost, which declares no members; initViews discards the
     * returned value.
     */
    protected abstract BottomBarHost createTopBar(View topBarViews);

    protected abstract BottomBarHost createBottomBar(View bottomBarViews);

    protected PageViewUploader presenter;

    protected ImageView getImageView() {
        return imageView;
    }

    protected MainViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void finish() {
        // Nulling the presenter after release makes the onPause that follows finish skip
        // unregister on it.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.finish();
        overridePendingTransition(-1, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersiveMode(false);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set here and cleared in onDestroy, so the flag is true while this screen exists.
        PhotoIntentHelper.setSplashShown(true);
        inflater = LayoutInflater.from(this);

        overridePendingTransition(R.anim.slide_in, -1);
        // With no usable source the activity finishes without inflating anything, so viewPager,
        // imageView and the bars stay null.
        if (!parseParams()) {
            finish();
        } else {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        PhotoIntentHelper.setSplashShown(false);

        if (params != null) {
            // A long-lived source stays in ListSourceCache; a short-lived one is removed by
            // albumId.
            if (!params.sourceLife) {
                ListSourceCache.clearListSource(params.albumId);
            }
        }
        this.album = null;
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause and registering after super.onResume keeps the
        // presenter registered only while the activity is resumed.
        if (presenter != null) {
            presenter.unregister();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.register();
        }
    }

}
