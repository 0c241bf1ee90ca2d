/*
 * Maps an image key and target size to a file path inside a cache directory and decodes bitmaps
 * back from such files. The singleton holds the directory, which setCacheDir must set before
 * buildCachePath returns anything; until then every lookup gives null. File names are the MD5 hex
 * of key, width and height, so each size of one image gets its own file.
 */
package com.d.a.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class DiskCache {

	private static DiskCache instance = null;
	
	private String cacheDir = null;
	
	private DiskCache()
	{
	}
	/**
	 * Returns null for a null or absent file and on read failure; the stream is closed even when
	 * decoding throws.
	 */
	public static Bitmap decodeFile(File file)
	{
		Bitmap result = null;
		if (file != null) {
			try {
				if (file != null && file.exists()) {
					FileInputStream fs = new FileInputStream(file);
					try {
						result = BitmapFactory.decodeStream(fs);
					} finally {
						fs.close();
					}
				}
			} catch (IOException e) {

			}
		}

		return result;

	}
	public static DiskCache getInstance()
	{
		if (instance == null) {
			instance = new DiskCache();
		}

		return instance;
	}
	/**
	 * Hex-encodes the MD5 digest as 32 lowercase characters, two per byte; the mask keeps negative
	 * bytes from widening with sign bits. A null input or a missing algorithm ends in the catch
	 * and returns null.
	 */
	public static String md5(String input) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes());
			StringBuffer hexString = new StringBuffer();
			byte[] hash = md.digest();
			for (int i = 0; i < hash.length; i++) {
				hexString.append(String.format("%02x", 0xFF&hash[i]));
			}
			result = hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public static boolean isEmpty(String path)
	{
		return FileUtils.isEmpty(path);
	}
	public static Bitmap decodeFromPath(String path)
	{
		Bitmap result = null;
		if (isEmpty(path)==false) {
			result = DiskCache.decodeFile(new File(path));
		}
		
		return result;
	}
	/**
	 * The directory becomes basePath plus /.cache; the path is stored even when creating it fails,
	 * and the return value reports only the creation.
	 */
	public boolean setCacheDir(String basePath)
	{
		boolean result = false;
		if (FileUtils.isEmpty(basePath)) {
			result = false;
		} else {
			cacheDir = basePath +"/.cache";
			result = FileUtils.ensureDirectory(cacheDir);
		}
		
		return result;
	}
	/**
	 * For example key a.jpg at 480 by 480 hashes the string a.jpg_480_480 and yields cacheDir, a
	 * slash, the 32-character hash and .0.
	 */
	public String buildCachePath(String uri, int width, int height)
	{
		String result = null;
		
		if (isEmpty(uri)==false && cacheDir != null) {
			String nameV = String.format("%s_%d_%d", uri, width, height);
			String name = md5(nameV);
			result = cacheDir + "/";
			result += name;
			result += ".0";
		}
		
		return result;
	}
	public Bitmap getCachedBitmap(String uri, int width, int height)
	{
		Bitmap result = null;
		if (isEmpty(uri)==false) {
			String cachePath = buildCachePath(uri, width, height);
			if (isEmpty(cachePath)==false) {
				result = decodeFromPath(cachePath);
			}
		}
		
		return result;
	}
}
