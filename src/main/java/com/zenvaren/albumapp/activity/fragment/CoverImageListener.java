/*
 * Runs when the image loader has fetched an album cover that CoverLoadTask requested. It blurs the
 * bitmap and saves the result as a PNG under the fragment-built cover file name. It then points
 * the album's note at the saved path and records that path in AlbumCoverPrefs. Finally it clears
 * the album's selected flag, which together with a missing file is what makes CoverLoadTask
 * request the image again.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenvaren.albumapp.activity.albumcover.CoverFileCache;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.config.prefs.AlbumCoverPrefs;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;

class CoverImageListener implements ImageLoadingListener {

    final CoverLoadTask loadTask;
    final PhotoInfoCatalog.PhotoInfo album;
    final CoverFileCache coverCache;

    CoverImageListener(final CoverLoadTask coverLoadTask, final PhotoInfoCatalog.PhotoInfo album, final CoverFileCache coverFileCache) {
        super();
        this.loadTask = coverLoadTask;
        this.album = album;
        this.coverCache = coverFileCache;
    }

    @Override
    public void onLoadingStarted(final String s, final View view) {
    }

    /**
     * Failed and cancelled loads are not retried, so the album keeps the path CoverLoadTask gave
     * it.
     */
    @Override
    public void onLoadingFailed(final String s, final View view, final FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(final String s, final View view) {
    }

    @Override
    public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
        final Bitmap blurred;
        String urlHash;
        if (bitmap != null) {
            // The blur is run at the bitmap's full width and height; a null result skips saving.
            if ((blurred = AppUtil.blurBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight())) != null) {
                try {
                    final String coverKey = this.loadTask.fragment.buildCoverFileName(this.album);
                    final CoverFileCache coverCache = this.coverCache;
                    String saveBitmap = CoverFileCache.saveBitmap(coverKey, blurred, Bitmap.CompressFormat.PNG);
                    this.album.note = saveBitmap;
                    // Clearing the selected flag stops CoverLoadTask from reloading this cover
                    // while the saved file exists.
                    this.album.setSelected(false);
                    urlHash = "";
                    String previewUrl = this.album.previewUrl;
                    if (TextUtils.isEmpty(previewUrl)) {
                        previewUrl = this.album.fallbackUrl;
                    }

                    if (!TextUtils.isEmpty(previewUrl)) {
                        urlHash = ImageUtils.md5String(previewUrl);
                    }
                    // The key uses the same url plus MD5 scheme as CoverLoadTask, so the next run
                    // reads this path instead of rebuilding it.
                    AlbumCoverPrefs.setBlurCover(album.url + urlHash, saveBitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
