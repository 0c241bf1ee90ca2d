/*
 * Gets an image either from the network or from a local file and leaves a copy at a cache path.
 * Network sources are streamed into a temp file under tempDir, moved onto the cache path, then
 * decoded from there at full size; local files are decoded subsampled and re-saved as JPEG.
 * setTempDir has to be called before any download, since the temp file is created in that
 * directory.
 */
package com.d.a.imageloader;

import android.graphics.Bitmap;
import com.lantemex.library.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

	private static String tempDir;

	public static boolean setTempDir(String basePath) {
		boolean result = false;

		if (FileUtils.isEmpty(basePath)) {
			result = false;
		} else {
			tempDir = basePath + "/.tempdir";
			result = FileUtils.ensureDirectory(tempDir);
		}

		return result;
	}

	/**
	 * The scheme comes from the prefix alone; an unknown scheme returns null without touching the
	 * cache path.
	 */
	public static Bitmap load(String uri, String filePath, int width, int height) {
		Bitmap bitmap = null;
		UriScheme.Scheme scheme = UriScheme.parse(uri);

		if (scheme == UriScheme.Scheme.Http || scheme == UriScheme.Scheme.Https) {
			boolean result = ImageDownloader.downloadToFile(uri, filePath, width, height);
			if (result) {
				bitmap = BitmapUtils.decodeFile(filePath);
			}
		} else if (scheme == UriScheme.Scheme.File) {
			bitmap = ImageDownloader.loadFromFile(uri, filePath, width, height);
		}

		return bitmap;
	}

	/**
	 * Streams the response body in 4096-byte chunks straight into destFile. Any exception,
	 * including an HTTP error status raised by getInputStream, gives false, and the finally block
	 * closes both streams and disconnects in every case.
	 */
	private static boolean download(String uri, File destFile, int width, int height) {
		boolean result = false;

		if (uri == null || destFile == null) {
			return result;
		}

		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		try {
			outputStream = new FileOutputStream(destFile);
			if (outputStream != null) {
				URL url = new URL(uri);
				urlConnection =
				(HttpURLConnection)url.openConnection();
				inputStream = urlConnection.getInputStream();
				byte[] data = new byte[4096];
				while (true) {
					int len = inputStream.read(data, 0, data.length);
					if (len < 0) {
						break;
					}
					outputStream.write(data, 0, len);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
				result = true;
			}

		} catch (Exception e) {
			// a failed transfer is reported as not done
			result = false;
		} finally {
			IoUtils.closeQuietly(outputStream);
			IoUtils.closeQuietly(inputStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return result;
	}

	/**
	 * Downloading into a temp file first means the cache path only receives a completed file; an
	 * existing file there is deleted before the rename. A null tempDir or any other failure ends
	 * in the catch and gives false.
	 */
	private static boolean downloadToFile(String uri, String filePath, int width, int height) {
		boolean result = false;
		try {
			File tempFile = File.createTempFile("temp", ".tmp", new File(ImageDownloader.tempDir));
			boolean dResult = download(uri, tempFile, width, height);
			if (dResult) {
				File destFile = new File(filePath);
				if (destFile.exists()) {
					destFile.delete();
				}
				result = tempFile.renameTo(destFile);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Here uri is a local path; the sampled, upright bitmap is returned whether or not saving it
	 * as a quality 65 JPEG succeeds.
	 */
	private static Bitmap loadFromFile(String uri, String cacheFilePath,
			int width, int height) {
		Bitmap result = null;
		if (uri != null && cacheFilePath != null) {
			Bitmap bitmap = BitmapUtils.decodeSampled(uri, width, height);
			if (bitmap != null) {
				result = bitmap;
				BitmapUtils.saveJpeg(bitmap, cacheFilePath, 65);
			}
		}
		
		return result;
	}
}
