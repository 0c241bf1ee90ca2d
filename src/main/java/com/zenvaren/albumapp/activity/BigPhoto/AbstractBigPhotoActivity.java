/*
 * Shows an album's photos full screen in a pager. It can open with a zoom animation built from a
 * bitmap and a rectangle stored as extras on the album source. onCreate tries that transition,
 * makes the pager visible, and starts a PhotoLoadCallback that creates ItemHolder pages and binds
 * load results to them. Each page shows a spinner, an error view or the image, depending on the
 * state of the original-image loader in its DataInfo. The callback writes the activity's
 * currentPosition and lastLoadedId and hides the zoom overlay once the current page's original
 * image is done.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.polites.android.GestureImageView;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.LoadTask;
import com.zenvaren.albumapp.cache2.PageViewUploader;
import com.zenvaren.albumapp.image.cache.LocalImageSource.LocalOriginalImageLoader;
import com.zenvaren.albumapp.image.cache.VersionedDataSource;
import com.zenvaren.albumapp.cache2.HolderAdapter.ViewHolder;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.extendui.AnimZoomImageView;

public abstract class AbstractBigPhotoActivity extends BaseBigPhotoActivity {
    /**
     * Created on the first startZoomTransition call, before any checks run, so it is non-null
     * after onCreate even when no transition starts.
     */
    protected ZoomTransitionController zoomHelper;
    /**
     * Start rectangle of the zoom, read from the album's "rect" extra.
     */
    protected Rect imageRect;
    /**
     * Stays -1 until the four-argument bindItem records the page being shown; the five-argument
     * bindItem compares against it.
     */
    protected int currentPosition = -1;
    protected Integer lastLoadedId = 0;

    /**
     * Passes the holder the loader registered under LocalOriginalImageLoader.sourceType, or null
     * when dataInfo is null, the slot is empty or holds another LoadTask type. A null loader makes
     * the page show its spinner. A null holder is ignored.
     */
    protected void bindItemResult(int position, int total, ItemHolder itemHolder, int type, DataInfo<Integer> dataInfo) {
        if (itemHolder != null) {
            LocalOriginalImageLoader localOriginalImageLoader = null;
            LoadTask resource;
            if (dataInfo != null && (resource = dataInfo.getResource(LocalOriginalImageLoader.sourceType)) != null
                    && resource instanceof LocalOriginalImageLoader) {
                localOriginalImageLoader = (LocalOriginalImageLoader) resource;
            }
            itemHolder.bindLoadResult(localOriginalImageLoader);
        }
    }

    /**
     * Returns true only when the album, its "bmp" extra and its "rect" extra all exist and
     * showZoom accepts them. Any missing piece returns false early, and onCreate then hides the
     * zoom view. For example, an album with a bitmap but no "rect" sets imageRect to null and
     * returns false.
     */
    private boolean startZoomTransition() {
        if (this.zoomHelper == null) {
            this.zoomHelper = new ZoomTransitionController((AnimZoomImageView) getImageView());
        }
        VersionedDataSource album = getAlbum();
        if (album == null) {
            return false;
        }
        Bitmap bitmap = (Bitmap) album.getExtra("bmp");
        if (bitmap == null) {
            return false;
        }
        this.imageRect = (Rect) album.getExtra("rect");
        if (this.imageRect == null) {
            return false;
        }
        return this.zoomHelper.showZoom(bitmap, this.imageRect, null, new PhotoCheckRunnable(this));
    }

    /**
     * Empty hook that subclasses override. It runs as the last step of the four-argument bindItem,
     * with the same position, holder and data.
     */
    protected void onItemLoadedEmpty(int position, int total, ItemHolder itemHolder, DataInfo<Integer> dataInfo) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Nothing is set up when the activity is already finishing, for example when
        // super.onCreate called finish.
        if (!isFinishing()) {
            if (startZoomTransition()) {
                LogUtil.info("splashscreen", "splash");
            } else {
                // Without a transition the zoom image view is hidden. The pager is made visible
                // in either case.
                getImageView().setVisibility(View.GONE);
            }
            this.viewPager.setVisibility(View.VISIBLE);
            // The presenter supplies pages from getAlbum() to the pager. It is created only after
            // the transition attempt, so zoomHelper is already set when the first bind arrives.
            this.presenter = new PhotoLoadCallback();
            this.presenter.start(this.viewPager, getAlbum());
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the registry entry keyed by params.albumId before the base class tears down, so
        // the registry does not keep the album source after the viewer closes.
        AlbumApplication.getInstance().getResourceRegistry().removeResource(this.params.albumId);
        super.onDestroy();
    }

    /**
     * Inflates big_photo_item without a parent. The image view is cast to GestureImageView, which
     * bindLoadResult relies on. The error page starts hidden when the layout has one.
     */
    protected ViewHolder createItemHolder() {
        ItemHolder itemHolder = new ItemHolder();
        itemHolder.itemView = (ViewGroup) this.inflater.inflate(R.layout.big_photo_item, null);
        itemHolder.imageView = (GestureImageView) itemHolder.itemView.findViewById(R.id.image_img);
        itemHolder.loadingView = itemHolder.itemView.findViewById(R.id.loading_progressBar);
        View findViewById = itemHolder.itemView.findViewById(R.id.error_page);
        if (findViewById != null) {
            itemHolder.errorView = (ViewGroup) findViewById;
            if (itemHolder.errorView != null) {
                itemHolder.errorView.setVisibility(View.GONE);
            }
        }
        return itemHolder;
    }

    /**
     * Pager adapter with two bindItem overloads. The five-argument one refreshes a page's views;
     * the four-argument one marks a page as current.
     */
    class PhotoLoadCallback extends PageViewUploader<Integer> {
        PhotoLoadCallback() {
        }

        @Override
        protected void bindItem(int position, int total, ViewHolder viewHolder, int type, DataInfo<Integer> dataInfo) {
            if (currentPosition == position && dataInfo != null) {
                lastLoadedId = dataInfo.getData();
                if (zoomHelper != null && zoomHelper.isVisible()) {
                    LoadTask resource = dataInfo.getResource(LocalOriginalImageLoader.sourceType);
                    if (currentPosition == position && resource != null && resource.isDone()) {
                        zoomHelper.setVisible(false);
                    }
                }
            }
            bindItemResult(position, total, (ItemHolder) viewHolder, type, dataInfo);
        }

        @Override
        protected ViewHolder getItem(int position) {
            return createItemHolder();
        }

        @Override
        protected void bindItem(int position, int total, ViewHolder viewHolder, DataInfo<Integer> dataInfo) {
            currentPosition = position;
            if (dataInfo != null) {
                lastLoadedId = dataInfo.getData();
            }
            if (!(dataInfo == null || zoomHelper == null || !zoomHelper.isVisible())) {
                LoadTask resource = dataInfo.getResource(LocalOriginalImageLoader.sourceType);
                if (resource != null && resource.isDone()) {
                    zoomHelper.setVisible(false);
                }
            }
            onItemLoadedEmpty(position, total, (ItemHolder) viewHolder, dataInfo);
        }
    }

    /**
     * Views of one pager page. Any of them may be null, so every setter checks before touching
     * them.
     */
    protected class ItemHolder extends ViewHolder {
        public View loadingView;
        public ImageView imageView;
        public ViewGroup errorView;

        @Override
        protected void onRecycle() {
            if (this.imageView != null) {
                this.imageView.setImageBitmap(null);
            }
        }

        private void setErrorVisible(boolean visible) {
            if (this.errorView != null) {
                this.errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        protected void setLoadingVisible(boolean visible) {
            if (this.loadingView != null) {
                // The old animation is cleared first, so hiding the view stops the spin. Showing
                // it starts a fresh linear rotate animation.
                this.loadingView.clearAnimation();
                this.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(AbstractBigPhotoActivity.this, R.anim.rotate);
                    loadAnimation.setInterpolator(new LinearInterpolator());
                    this.loadingView.startAnimation(loadAnimation);
                }
            }
        }

        /**
         * Maps loader state to views. isLoading is checked before isFailed. A null or loading
         * loader shows the spinner, and a failed one shows the error page. A done loader sets its
         * bitmap when both the bitmap and the view exist, then hides both indicators. A loader in
         * none of these states keeps the spinner.
         */
        private void bindLoadResult(LocalOriginalImageLoader localOriginalImageLoader) {
            if (localOriginalImageLoader == null) {
                setLoadingVisible(true);
                setErrorVisible(false);
            } else if (localOriginalImageLoader.isLoading()) {
                setLoadingVisible(true);
                setErrorVisible(false);
            } else if (localOriginalImageLoader.isFailed()) {
                setLoadingVisible(false);
                setErrorVisible(true);
            } else {
                Bitmap bitmap = localOriginalImageLoader.getBitmap();
                if (localOriginalImageLoader.isDone()) {
                    GestureImageView gestureImageView = (GestureImageView) this.imageView;
                    if (!(gestureImageView == null || bitmap == null)) {
                        // Resets any rotation left on the view before the new bitmap is shown.
                        gestureImageView.setRotation(0.0f);
                        gestureImageView.setImageBitmap(bitmap);
                    }
                    setLoadingVisible(false);
                    setErrorVisible(false);
                    return;
                }
                setLoadingVisible(true);
                setErrorVisible(false);
            }
        }
    }
}
