/*
 * Receives the result of the image load started by AlbumCoverLoader. It blurs the loaded bitmap,
 * saves it as PNG through CoverFileCache and records the saved path on the album, in
 * AlbumCoverPrefs and in a local "com.album.cover.update.ok" broadcast. The prefs key is rebuilt
 * from the album url plus the MD5 of the same preview-or-fallback url the loader chose, so the
 * loader finds the file next time instead of loading again. Start, failure and cancel callbacks do
 * nothing.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.albumcover.CoverFileCache;
import com.zenvaren.albumapp.config.prefs.AlbumCoverPrefs;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;

class CoverImageListener2 implements ImageLoadingListener
{
    final AlbumCoverLoader task;
    final CoverFileCache coverCache;

    CoverImageListener2(AlbumCoverLoader loader, CoverFileCache cache)
    {
    	task = loader;
        coverCache = cache;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        // Nothing is saved when no bitmap comes back or when blurring returns null.
        if (loadedImage != null)
        {
            Bitmap bitmap = AppUtil.blurBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight());
            if (bitmap != null)
                try
                {
                    String coverFile = task.fragment.buildCoverFileName(task.albumInfo);
                    // The path returned by saveBitmap, not the name built above, is what goes into
                    // note, prefs and the broadcast.
                    coverFile = coverCache.saveBitmap(coverFile, bitmap, Bitmap.CompressFormat.PNG);
                    task.albumInfo.note = coverFile;
                    // The album's selected state is cleared once its new cover path is set.
                    task.albumInfo.setSelected(false);
                    String md5 = "";
                    // The url choice matches AlbumCoverLoader.run so both sides build the same
                    // prefs key.
                    String sourceUrl = task.albumInfo.previewUrl;
                    if (TextUtils.isEmpty(sourceUrl)) {
                        sourceUrl = task.albumInfo.fallbackUrl;
                    }
                    if(!TextUtils.isEmpty(sourceUrl)) {
                         md5 = ImageUtils.md5String(sourceUrl);
                    }
                    AlbumCoverPrefs.setBlurCover(task.albumInfo.url + md5, coverFile);
                         
                    // The broadcast carries the album uuid, its preview url and the saved blurred
                    // cover path under "uuid", "coverurl" and "coverblururl".
                    Intent broadIntent = new Intent();
                    broadIntent.setAction("com.album.cover.update.ok");
                    broadIntent.putExtra("uuid", task.albumInfo.url);
                    broadIntent.putExtra("coverurl", task.albumInfo.getPreviewUrl());
                    broadIntent.putExtra("coverblururl", task.albumInfo.getNote());
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
                    lbm.sendBroadcast(broadIntent);
                }
                catch (Exception e)
                {
                    // Any exception while saving, storing or broadcasting is printed and not
                    // rethrown, and the steps after the failing one are skipped.
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
    }
}
