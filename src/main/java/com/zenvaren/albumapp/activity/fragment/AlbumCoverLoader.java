/*
 * Works out where an album's blurred cover lives and, when that file is not on disk, starts an
 * image load whose result CoverImageListener2 blurs and saves. The path goes into the album's note
 * field before any load starts. The prefs key is the album url joined with the MD5 of the source
 * url, the same key the listener writes.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.activity.albumcover.CoverFileCache;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.config.prefs.AlbumCoverPrefs;
import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;

class AlbumCoverLoader implements Runnable
{
    final PhotoInfoCatalog.PhotoInfo albumInfo;
    final AlbumFragment fragment;
    
    AlbumCoverLoader(AlbumFragment fragment, PhotoInfoCatalog.PhotoInfo info)
    {
        this.fragment = fragment;
        albumInfo = info;
    }

    public void run() 
    {
        CoverFileCache coverCache = new CoverFileCache(fragment.getActivity());
        String sourceUrl = albumInfo.previewUrl;
        // previewUrl is preferred and fallbackUrl is used only when it is null or empty; with both
        // empty nothing happens.
        if (TextUtils.isEmpty(sourceUrl)) {
            sourceUrl = albumInfo.fallbackUrl;
        }
        if (!TextUtils.isEmpty(sourceUrl)) {
            String md5 = ImageUtils.md5String(sourceUrl);
            // When the path stored under this key is empty, the default cache path for the album's
            // cover file name is used.
            String coverPath = AlbumCoverPrefs.getBlurCover(albumInfo.url + md5, "");
            if (TextUtils.isEmpty(coverPath)) {
                coverPath = CoverFileCache.getFilePath(fragment.buildCoverFileName(albumInfo));
            }
            albumInfo.note = coverPath;
            File file = new File(coverPath);
            // An existing file is reused as it is, and the network load runs only when no file
            // exists at the chosen path.
            if (!file.exists()) {
                ImageLoader.getInstance().loadImage(sourceUrl, new CoverImageListener2(this, coverCache));
            }
        }
    }

}
