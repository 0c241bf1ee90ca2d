/*
 * Holds process-wide loader settings: the cache directory, the memory cache and a display size
 * derived from the screen. initialize must run before any loading. It sets the disk cache root,
 * the temp directory and the LRU cache that other classes read through getCache.
 */
package com.d.a.imageloader2;

import android.content.Context;
import android.util.DisplayMetrics;

import com.app.imaging.cache.memory.lru.BitmapLruCache;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lantemex.library.file.FileUtils;

import java.io.File;

public class LoaderConfig {
	private static BitmapLruCache cache = null;
	private static String cachePath;
	private static int width;
	private static int height;
	private final static ScreenSize settings = new ScreenSize();
	
	public static class ScreenSize extends ImageLoader.ImageSize {
		/**
		 * Read once when ScreenSize is initialized. That happens while LoaderConfig creates
		 * settings, before setScreenSize can run, so both fields hold 0.
		 */
		public static int width2 = getWidth();
		public static int height2 = getHeight();
	}
	
	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	/**
	 * Width becomes two thirds of the screen width but at least 360, and height keeps the screen's
	 * aspect ratio: 1080 by 1920 gives 720 by 1280. A screen under 360 wide keeps its own size.
	 * Non-positive input changes nothing.
	 */
	public static void setScreenSize(int width, int height) {
		if(width > 0 && height > 0) {
			if(width >= 360) {
				LoaderConfig.width = width * 2 / 3;
				LoaderConfig.width = Math.max(LoaderConfig.width, 360);
			} else {
				LoaderConfig.width = width;
			}
			LoaderConfig.height = LoaderConfig.width * height / width;
		}
	}
	
	public static boolean initialize(Context context) {
		boolean result = false;
		File dir = StorageUtils.getCacheDirectory(context);
		if(dir != null) {
			String path = dir.getPath();
			// If the directory can't be made, nothing is set and the result is false.
			if(FileUtils.ensureDirectory(path)) {
				cachePath = path;
				DiskCache.getInstance().setCacheRoot(cachePath);
				ImageDownloader.prepareTempDir(cachePath);
				
				cache = ImageDownloader.createCache();
				
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				setScreenSize(dm.widthPixels, dm.heightPixels);
				
				result = true;
			}
		}
		return result;
	}

	public static ScreenSize getSettings() {
		return settings;
	}

	public static BitmapLruCache getCache() {
		return cache;
	}
}
