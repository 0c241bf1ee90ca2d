/*
 * Finds the app's cache directory through the Universal Image Loader storage helper and hands it
 * to the disk cache and the downloader, alongside the string and directory checks they share.
 * initCacheDir has to run first, since the other classes have no directory until then.
 */
package com.d.a.imageloader;

import android.content.Context;

import java.io.File;

public class FileUtils {
	
	private static String cacheRoot = null;
	
	public static boolean initCacheDir(Context context)
	{
		boolean result = false;
		File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
		if (cacheDir != null) {
			String baseDir = cacheDir.getPath();
			if (ensureDirectory(baseDir)) {
				FileUtils.cacheRoot = baseDir;
				DiskCache.getInstance().setCacheDir(cacheRoot);
				ImageDownloader.setTempDir(cacheRoot);
				result = true;
			}
		}
		
		return result;
	}
	
	public static boolean isEmpty(String string)
	{
		return (string == null || string.length() <= 0);
	}
	
	/**
	 * Creates only the last path component, because mkdir doesn't create parents; true means a
	 * directory now exists at basePath.
	 */
	public static boolean ensureDirectory(String basePath)
	{
		boolean result = false;
		
		if (basePath != null && basePath.length() > 0) {
			
			File destFile = new File(basePath);
			if (destFile != null) {
				
				if (destFile.exists() == false) {
					
					result = destFile.mkdir();
					
				} else if (destFile.isFile()) {
					
					// a plain file in the way is replaced by the directory
					if (destFile.delete()) {
						result = destFile.mkdir();
					}

				} else {
					result = true;
				}
			}
		}

		return result;
	}

}
