/*
 * Fills the memory cache for a request unless a scaled entry is already there. execute checks
 * MemoryCache under url at the request's size. Only on a miss does it call saveResized, with key
 * as the first argument and url as the second. The constructor computes path from url and the
 * request's size.
 */
package com.d.a.imageloader2;

import android.graphics.Bitmap;

import com.d.a.imageloader2.ImageLoader.ImageRequest;

public class DownloadJob implements Job {
    private ImageRequest request;
    private String url;
    private String key;
    private String path;

    public DownloadJob(String key, String url, ImageRequest request) {
        this.key = key;
        path = DiskCache.getInstance().buildCachePath(url,
                request.size.width, request.size.height);

        this.url = url;
        this.request = request;
    }

    @Override
    public void execute() {
        Bitmap bitmap = MemoryCache.getInstance()
                .getScaled(url, request.size.width, request.size.height);

        if (bitmap == null) {
            ImageDownloader.saveResized(key, url, request.size.width,
                    request.size.height);
        }
    }
}
