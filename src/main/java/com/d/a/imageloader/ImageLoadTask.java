/*
 * Runs one queued load on the worker thread: it tries the disk cache under the request's key and
 * size, falls back to ImageDownloader, stores the bitmap, possibly null, on the request, and posts
 * the request to ImageLoader's handler so the listener runs on that handler's thread.
 */
package com.d.a.imageloader;

import android.graphics.Bitmap;

public class ImageLoadTask implements LoadTask {

	private String uri = null;
	private ImageLoader.LoadRequest request = null;
	private String cacheFilePath = null;

	public ImageLoadTask(String uri, ImageLoader.LoadRequest request,

	String cacheFilePath) {
		this.uri = uri;
		this.request = request;
		this.cacheFilePath = cacheFilePath;
	}

	@Override
	public void execute() {

		Bitmap bitmap = DiskCache.getInstance().getCachedBitmap(
				request.getCacheKey(), request.size.width, request.size.height);

		if (bitmap == null) {
			bitmap = ImageDownloader.load(request.uri, cacheFilePath,
					request.size.width, request.size.height);
		}

		request.bitmap = bitmap;

		ImageLoader.deliverResult(request);
	}
}
