/*
 * Gives each album in the fragment a local blurred-cover path and starts loading covers that are
 * not yet on disk. For each album it takes the preview URL, or the fallback URL when the preview
 * is empty. It looks up a stored path under url + MD5 of that URL, and otherwise derives one from
 * the fragment's cover file name. When that file is missing or the album is flagged as selected,
 * it hands the URL to the image loader, with CoverImageListener writing the result.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.activity.albumcover.CoverFileCache;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.config.prefs.AlbumCoverPrefs;
import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

class CoverLoadTask implements Runnable {

    final AlbumFragment fragment;

    CoverLoadTask(final AlbumFragment albumFragment) {
        super();
        this.fragment = albumFragment;
    }

    @Override
    public void run() {
        CoverFileCache cache = new CoverFileCache(this.fragment.getActivity());
        if (this.fragment.albumList != null && this.fragment.albumList.size() != 0) {
            // The list is cloned so the loop is not affected by changes to the fragment's list;
            // the clone is shallow, so the album objects themselves are still updated.
            ArrayList<PhotoInfoCatalog.PhotoInfo> photoInfos = (ArrayList<PhotoInfoCatalog.PhotoInfo>) this.fragment.albumList.clone();
            synchronized (photoInfos) {
                String coverUrl = null;
                String coverPath = null;
                for (PhotoInfoCatalog.PhotoInfo info : photoInfos) {
                    coverUrl = info.previewUrl;
                    if (TextUtils.isEmpty(coverUrl)) {
                        coverUrl = info.fallbackUrl;
                    }
                    // Albums with neither a preview nor a fallback URL are skipped and keep their
                    // note.
                    if (!TextUtils.isEmpty(coverUrl)) {
                        String md5 = ImageUtils.md5String(coverUrl);
                        coverPath = AlbumCoverPrefs.getBlurCover(info.url + md5, "");
                        if (TextUtils.isEmpty(coverPath)) {
                            coverPath = CoverFileCache.getFilePath(this.fragment.buildCoverFileName(info));
                        }
                        info.note = coverPath;
                        File file = new File(coverPath);
                        // A reload is started when no file exists at the path or the album is
                        // selected; CoverImageListener clears the flag after it saves.
                        if (!file.exists() || info.isSelected()) {
                            ImageLoader.getInstance().loadImage(coverUrl, new CoverImageListener(this, info, cache));
                        }
                    }
                }
            }
        }
    }
}
