/*
 * Static helpers for the album screens: create-album intents and dialogs, bitmap crop, scale and
 * save, hex hashing, and EXIF orientation. The two compress methods chain these steps. They read
 * the rotation, cap the long side at 1600 pixels, decode, scale, save a JPEG under a hashed name
 * in the cache folder, and write the rotation back. getAlbumCacheDir creates that folder on first
 * use and keeps its path in a static field shared by the cache-path builders.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantemex.library.utils.IoUtils;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.common.tools.BitmapBounds;
import com.zenvaren.albumapp.local.local_album.ui.CreateAlbumActivity;
import com.zenvaren.albumapp.model.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.UUID;

public class ImageUtils {

	/**
	 * Opens CreateAlbumActivity in Mode 1 for an existing album given by both ids; the name-based
	 * dialog path uses Mode 0.
	 */
	public static Intent newCreateAlbumIntent(Context context,
			String albumUuId, String albumId) {
		Intent intent = new Intent(context, CreateAlbumActivity.class);
		intent.putExtra("AlbumuuId", albumUuId);
		intent.putExtra("AlbumId", albumId);
		intent.putExtra("Mode", 1);
		return intent;
	}

	/**
	 * Uses the bitmap's width as the diameter, so a taller image loses everything below its top
	 * square.
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		} else {
			return cropCircle(bitmap, bitmap.getWidth());
		}
	}

	/**
	 * Draws an opaque circle of diameter d, then the bitmap with SRC_IN so only pixels inside the
	 * circle survive. The top-left d by d square is copied unscaled. A null or recycled bitmap or
	 * a non-positive d returns null.
	 */
	public static Bitmap cropCircle(Bitmap bitmap, int d) {
		if ((bitmap == null) || (bitmap.isRecycled()) || (d <= 0)) {
			return null;
		} else {
			Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, d, d);
			paint.setAntiAlias(true);
			paint.setColor(0xff424242);
			canvas.drawCircle(d/2, d/2, d/2, paint);
			canvas.translate(0, 0);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output ;
		}

	}

	/**
	 * Scales width and height independently to exactly dw by dh, so the aspect ratio is not kept;
	 * any non-positive size returns null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int dw, int dh) {
		Bitmap ret = null;
		int sw = bitmap.getWidth();
		int sh = bitmap.getHeight();
		if (sw > 0 && sh > 0 && dw > 0 && dh > 0) {
			Matrix matrix = new Matrix();
			matrix.postScale( (float) dw / sw, (float) dh / sh);
			ret = Bitmap.createBitmap(bitmap, 0, 0, sw, sh, matrix, true);
		}
		return ret;
	}

	public static String randomUuid() {
		return UUID.randomUUID().toString();
	}

	public static String getCachedImagePath(Photo photo) {
		int tw = AlbumApplication.getInstance().getTargetWidth();
		int th = AlbumApplication.getInstance().getTargetHeight();
		return getThumbnailPath(photo, tw, th);
	}

	public static String getThumbnailPath(Photo photo, int tw, int h) {
		return (photo != null) ? com.d.a.imageloader.DiskCache.getInstance().buildCachePath(
				photo.getPhotoId(), tw, h) : null;
	}

	/**
	 * The key joins the file path and its modified time, so a file edited in place gets a new
	 * name: /a.jpg with time 123 hashes "/a.jpg123". A null photo or no cache folder gives null.
	 */
	public static String getCacheFilePath(Photo image, String suffix) {
		String file = null;
		if (image != null) {
			String key = image.getPath() + new Long(image.getModifiedTime()).toString();
			String hash = md5String(key);
			String dir = getAlbumCacheDir();
			if (dir != null) {
				StringBuilder path = new StringBuilder(dir);
				path.append(hash);
				if (suffix != null) {
					path.append(suffix);
				}
				file = path.toString();
			}
		}
		return file;
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the default-charset bytes, or null if hashing
	 * fails; & 255 makes a byte of -1 print as ff.
	 */
	public static String md5String(String key) {
		String cacheKey = null;
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			StringBuffer sb = new StringBuffer();
			byte[] digest = mDigest.digest();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 255));
			}
			cacheKey = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheKey;
	}

	/**
	 * Unlike getCacheFilePath, the hash covers only the source text, so the same path always maps
	 * to the same cache file.
	 */
	public static String buildCachePath(String src, String suffix) {
		String path = null;
		if (src != null) {
			String hash = md5String(src);
			String dir = getAlbumCacheDir();
			if (dir != null) {
				StringBuilder pathbuilder = new StringBuilder(dir);
				pathbuilder.append(hash);
				if (suffix != null) {
					pathbuilder.append(suffix);
				}
				path = pathbuilder.toString();
			}
		}
		return path;
	}

	public static String md5Bytes(byte[] binary) {
		String cacheKey = null;
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(binary);
			StringBuffer sb = new StringBuffer();
			byte[] digest = mDigest.digest();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 255));
			}
			cacheKey = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheKey;
	}

	public static void showCreateAlbumDialog(Context context) {
		CreateAlbumDialog dialog = new CreateAlbumDialog(context);
		dialog.setNextClickListener(new CreateAlbumClickListener(dialog, context));
		dialog.focusNameInput();
		dialog.show();
	}

	/**
	 * Writes the EXIF code for a clockwise rotation: 90 gives 6, 180 gives 3 and 270 gives 8, the
	 * reverse of readExifRotation. Any other degree writes the text no. Read or save errors are
	 * printed, not thrown.
	 */
	public static void setExifOrientation(String filepath, int degree) {
		String orientation = "no";

		switch (degree) {
		case 90:
			orientation = "6";
			break;
		case 180:
			orientation = "3";
			break;
		case 270:
			orientation = "8";
			break;
		default:
			orientation = "no";
		}

		try {
			ExifInterface exif = new ExifInterface(filepath);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView, new ImageLoadListener());
	}

	/**
	 * Replaces any existing file with a JPEG at quality 70. Returns true only when compress, flush
	 * and close finish without throwing; closeQuietly in finally covers the failure paths.
	 */
	public static boolean saveJpeg(Bitmap bitmap, String filepath) {
		boolean result = false;
		if (bitmap != null && filepath != null) {
			FileOutputStream out = null;
			try {
				File f = new File(filepath);

				if (f.exists()) {
					f.delete();
				}
				out = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				out.close();
				result = true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				IoUtils.closeQuietly(out);
			}
		}
		return result;
	}

	public static Bitmap decodeFile(String filepath) {
		Bitmap bitmap = null;
		if (filepath != null) {
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(filepath);
				bitmap = BitmapFactory.decodeStream(stream);
			} catch (FileNotFoundException e) {
			} finally {
				IoUtils.closeQuietly(stream);
			}
		}
		return bitmap;
	}

	private static String cacheDir = null;

	/**
	 * Computed once into cacheDir: the .albumcache folder under the app cache dir, with a plain
	 * file of that name replaced by a directory. The trailing slash lets callers append a hash
	 * directly.
	 */
	public static String getAlbumCacheDir() {
		if (cacheDir == null) {
			String dir;
			dir = AlbumApplication.getInstance().getCacheDir().getPath()
					+ "/.albumcache/";
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdir();
			}
			else {
				if (!file.isDirectory()) {
					file.delete();
					file.mkdir();
				}
			}
			cacheDir = dir;
		}
		return cacheDir;
	}

	public static String sha1(byte[] binary) {
		String result = null;
		try {
			MessageDigest sDigest = MessageDigest.getInstance("SHA-1");
			sDigest.update(binary);
			StringBuffer buffer = new StringBuffer();
			for (byte s : sDigest.digest()) {
				buffer.append(String.format("%02x", s & 255));
			}
			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Clears hash, width and height first, so any failure leaves them reset; only a successful
	 * save stores the output path in hash along with the new size. The size comes from the photo's
	 * thumb dimensions, not from the decoded bitmap.
	 */
	public static boolean compressImage(Photo photo) {
		if (photo != null) {
			photo.hash = null;
			photo.width = photo.height = 0;

			boolean result = false;
			String path = photo.getPath();
			if (path != null) {
				Bitmap bitmap;
				int degree = readExifRotation(path);
				int sw = (int) photo.getThumbWidth();
				int sh = (int) photo.getThumbHeight();
				int dw = sw;
				int dh = sh;
				int target = 1600;

				if (sw <= 0 || sh <= 0) {
					return false;
				}
				// Caps the width, then the height, at 1600 using integer division: 4000×3000
				// becomes 1600×1200, and 1000×3000 becomes 533×1600.
				if (sw > target) {
					dw = target;
					dh = sh * dw / sw;
				}
				if (dh > 1600) {
					dw = dw * target / dh;
					dh = target;
				}

				bitmap = decodeFile(path);
				if (bitmap != null) {
					Bitmap thumb = scaleBitmap(bitmap, dw, dh);
					if (thumb != null && !thumb.isRecycled()) {
						String tpath = getCacheFilePath(photo, ".jpg");
						if (tpath != null) {
							result = saveJpeg(thumb, tpath);
							// Copies the source's EXIF rotation onto the saved JPEG.
							if (degree != 0) {
								setExifOrientation(tpath, degree);
							}
							if (result) {
								photo.hash = tpath;
								photo.width = dw;
								photo.height = dh;
							}
						}
						else {
							result = false;
						}
					}
				}
			}
			return result;
		}
		return false;
	}

	public static String getAppVersion() {
		String version = "";
		Context context = AlbumApplication.getInstance();
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	// Falls back to the original path when the image can't be resized.
	public static String compressImagePath(String path) {
		if (path == null) {
			return null;
		}

		Rect bnd;
		String npath = path;
		int dw, dh, sw, sh;
		int degree = readExifRotation(path);
		bnd = new Rect();
		if (BitmapBounds.decodeBounds(path, bnd)) {
			sw = bnd.width();
			sh = bnd.height();
		}
		else {
			return path;
		}
		int target = 1600;
		dw = sw;
		dh = sh;
		if (sw <= 0 || sh <= 0) {
			return path;
		}
		if (sw > target) {
			dw = target;
			dh = sh * dw / sw;
		}
		if (dh > 1600) {
			dw = dw * target / dh;
			dh = target;
		}

		Bitmap bitmap = decodeFile(path);
		if (bitmap != null) {
			Bitmap thumb = scaleBitmap(bitmap, dw, dh);
			if (thumb != null && !thumb.isRecycled()) {
				npath = buildCachePath(path, ".jpg");
				if (npath != null) {
					boolean succ = saveJpeg(thumb, npath);
					// Rotation is copied only once the JPEG was written; a failed save returns the
					// source path.
					if (degree != 0 && true == succ) {
						setExifOrientation(npath, degree);
					}
					if (!succ) {
						npath = path;
					}
				}
			}
		}

		return (npath != null) ? npath : path;
	}

	/**
	 * Maps EXIF orientation to clockwise degrees; mirrored orientations, a missing tag and read
	 * errors all give 0.
	 */
	public static int readExifRotation(String path) {
		int degree = 0;
		int orientation;
		try {
			ExifInterface exif = new ExifInterface(path);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
