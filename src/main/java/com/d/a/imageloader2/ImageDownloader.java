/*
 * Fetches images over HTTP(S) or reads local files, and puts the results in the memory cache or in
 * disk cache files. saveResized and loadBitmap decode the network stream straight into
 * LoaderConfig's shared LRU cache. load instead downloads to a temp file under tempDir and renames
 * it onto the target before decoding. prepareTempDir must set tempDir before load handles a remote
 * URL. All work runs on the calling thread.
 */
package com.d.a.imageloader2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.app.imaging.cache.memory.lru.BitmapLruCache;
import com.app.imaging.cache.memory.lru.BitmapEntry;
import com.lantemex.library.file.FileUtils;
import com.lantemex.library.file.UriUtils;
import com.lantemex.library.file.UriUtils.Scheme;
import com.lantemex.library.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
	private static ImageDownloader instance = null;
	private static String tempDir;
	
	public static BitmapLruCache createCache() {
		// 8 * 1024 * 1024 is 8,388,608, passed as the BitmapLruCache limit.
		final int max = 8 * 1024 * 1024;
		return new BitmapLruCache(max);
	}
	
	public static void save(String url, Bitmap bitmap, int width, int height) {
		if(url != null && !FileUtils.isEmpty(url) && bitmap != null) {
			String path = DiskCache.getInstance().buildCachePath(url, width, height);
			FileOutputStream stream = null;
			try {
				File file = new File(path);
				// createNewFile returns false when the file already exists, so an existing cache
				// file is left untouched and nothing is written.
				if(file.createNewFile()) {
					stream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					
					stream.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeQuietly(stream);
			}
		}
	}
	
	/**
	 * Both strings must be non-empty. The url is fetched into the memory cache under the key
	 * built from key and the size.
	 */
	public static void saveResized(String url, String key, int width, int height) {
		if(url != null && !FileUtils.isEmpty(url) && key != null && !FileUtils.isEmpty(key)) {
			// This key has the same form MemoryCache.getScaled builds from a key and a size, so
			// the cached entry can be found there.
			String scaledKey = FileUtils.buildCacheKey(key, width, height);
			downloadAsync(url, scaledKey, width, height);
		}
	}
	
	public static boolean prepareTempDir(String root) {
		boolean result = false;
		if(!FileUtils.isEmpty(root)) {
			tempDir = root + "/" + ".tempdir";
			result = FileUtils.ensureDirectory(tempDir);
		}
		return result;
	}
	
	private static boolean download(String url, File dest) {
		boolean status = false;
		if(url != null && dest != null) {
			FileOutputStream os = null;
			InputStream is = null;
			HttpURLConnection conn = null;
			try {
				os = new FileOutputStream(dest);
				if(os != null) {
					URL url2 = new URL(url);
					conn = (HttpURLConnection) url2.openConnection();
					is = conn.getInputStream();
					
					int size = 1024 * 4;
					byte[] buffer = new byte[size];
					
					// Copies in 4096-byte chunks until read returns -1. status becomes true only
					// after the whole body is written and both streams are closed.
					while(true) {
						int count = is.read(buffer, 0, size);
						if(count < 0) {
							break;
						}
						os.write(buffer, 0, count);
					}
					os.flush();
					os.close();
					is.close();
					status = true;
				}
			} catch (Exception e) {
				status = false;
			} finally {
				// The quiet closes cover the paths where an exception skipped the explicit close
				// calls.
				IoUtils.closeQuietly(os);
				IoUtils.closeQuietly(is);
				if(conn != null) {
					conn.disconnect();
				}
			}
		}
		return status;
	}
	
	/**
	 * Decodes a local file and saves a JPEG copy to target at quality 65. The image's own bounds
	 * are passed as the requested size, so decodeSampled's check that both requested sides are
	 * smaller can't pass, and the file decodes at sample size 1. 540 by 360 is used only when the
	 * bounds can't be read. The bitmap is returned whether or not the save worked.
	 */
	private static Bitmap loadFile(String url, String target) {
		Bitmap bitmap = null;
		if(url != null && target != null) {
			int width = 540;
			int height = 360;
			
			Rect bounds = BitmapUtils.getImageBounds(url);
			if(bounds != null) {
				width = bounds.width();
				height = bounds.height();
			}
			
			bitmap = BitmapUtils.decodeSampled(url, width, height);
			if(bitmap == null) {
				return null;
			}
			
			BitmapUtils.saveBitmap(bitmap, target, 65);
		}
		return bitmap;
	}
	 
	/**
	 * Runs the fetch synchronously, then reads the result back from memory. Gives null when either
	 * string is empty, the URL isn't HTTP(S), or the fetch or decode failed.
	 */
	public static Bitmap loadBitmap(String url, String key, int width, int height) {
		Bitmap bitmap = null;
		if(url != null && !FileUtils.isEmpty(url) && key != null && !FileUtils.isEmpty(key)) {
			saveResized(url, key, width, height);
			bitmap = MemoryCache.getInstance().getScaled(key, width, height);
		}
		return bitmap;
	}

	public static ImageDownloader getInstance() {
		synchronized (ImageDownloader.class) {
			if (instance == null) {
				instance = new ImageDownloader();
			}
		}
		return instance;
	}
	
	private static boolean downloadTo(String url, String target) {
		try {
			// Downloading into a temp file first means a failed download leaves no partial file at
			// target. If tempDir is unset, the File constructor throws and false is returned.
			File temp = File.createTempFile("temp", ".tmp", new File(tempDir));
			if (download(url, temp)) {
				File tar = new File(target);
				if (tar.exists()) {
					tar.delete();
				}
				// The old target is deleted first, and the result is whatever renameTo reports.
				return temp.renameTo(tar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void downloadAsync(String url, String key, int width, int height) {
		Scheme scheme = UriUtils.parseScheme(url);
		
		// Other schemes are dropped with no callback and no cache entry.
		if(scheme == Scheme.Http || scheme == Scheme.Https) {
			downloadAndCache(url, key, width, height);
		}
	}
	
	private static void downloadAndCache(String url, String key, int width, int height) {
		if(url != null && key != null) {
			InputStream is = null;
			HttpURLConnection conn = null;
			try {
				URL url2 = new URL(url);
				conn = (HttpURLConnection) url2.openConnection();
				is = conn.getInputStream();
				
				// Decodes straight from the connection with no bounds pass and no sampling; width
				// and height are only recorded on the entry.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				if(bitmap != null) {
					BitmapEntry entry = new BitmapEntry(key, bitmap);
					entry.setWidth(width);
					entry.setHeight(height);
					LoaderConfig.getCache().put(key, entry);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
	
	public static Bitmap load(String url, String target) {
		Bitmap bitmap = null;
		Scheme scheme = UriUtils.parseScheme(url);
		
		// HTTP(S) goes to disk first and is decoded from target. File URLs go through loadFile.
		// Any other scheme yields null.
		if(scheme == Scheme.Http || scheme == Scheme.Https) {
			if(downloadTo(url, target)) {
				return FileUtils.decodeBitmapFile(target);
			}
		} else if(scheme == Scheme.File) {
			bitmap = loadFile(url, target);
		}
		return bitmap;
	}
}
