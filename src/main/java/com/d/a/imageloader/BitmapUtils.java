/*
 * Static helpers that decode image files into bitmaps, optionally subsampled toward a requested
 * size and turned upright according to the EXIF orientation tag, and that write bitmaps back out
 * as JPEG. decodeSampled chains the others: readExifRotation gives the angle, readBounds gives the
 * pixel size, a sample size is chosen, the file is decoded, and rotate makes the upright copy.
 * Exceptions inside the decode paths are swallowed and show up only as a null result.
 */
package com.d.a.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.lantemex.library.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
		
	/**
	 * Builds a new bitmap turned clockwise by angle degrees through a rotation matrix, with
	 * filtering on; the source bitmap is left alone, so the caller decides whether to recycle it.
	 */
	public static Bitmap rotate(int angle, Bitmap bitmap) {
		Matrix m = new Matrix();
		m.postRotate(angle);
		System.out.println("angle2=" + angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), m, true);

	}
	
	/**
	 * Decodes the whole file at full size with default options; any exception thrown yields null.
	 */
	public static Bitmap decodeFile(String filePath)
	{
		Bitmap result = null;
		
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			result = BitmapFactory.decodeFile(filePath, null);
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
	/**
	 * Returns null without reading anything when either requested dimension is zero or negative,
	 * and also on any exception along the way.
	 */
	public static Bitmap decodeSampled(String filePath, int width, int height)
	{
		Bitmap result = null;
		
		if (width > 0 && height > 0) {
			try {
				Rect rect = new Rect();
				
				int angle = readExifRotation(filePath);

				FileInputStream fs = new FileInputStream(filePath);
				FileDescriptor fd = fs.getFD();

				BitmapUtils.readBounds(fd, rect);

				BitmapFactory.Options opt = new BitmapFactory.Options();

				// For a quarter turn the stored width and height are swapped, so the size checks
				// below compare against the upright image.
				if (angle == 90 || angle == 270) {
					int h = rect.bottom;
					rect.bottom = rect.right;
					rect.right = h;
				}

				// Subsampling happens only when both dimensions exceed the request; the factor is
				// the upright width over the requested width, rounded to nearest, e.g. 4000 wide
				// for a request of 1000 gives (4000 + 500) / 1000 = 4.
				if (width < rect.right && height < rect.bottom) {
					opt.inSampleSize = (rect.width() + width / 2) / width;
				} else {
					opt.inSampleSize = 1;
				}
				Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opt);
				fs.close();
				
				// The decoded bitmap is recycled and replaced only when rotate returns a new one.
				if (angle != 0) {
					Bitmap newBitmap = rotate(angle, bitmap);
					
					if (newBitmap != null) {
						bitmap.recycle();
						bitmap = newBitmap;
					}
					
				}
				
				result = bitmap;
				
			} catch (Exception e) {

			}			
		}

		return result;
	}

	public static boolean saveJpeg(Bitmap bitmap, String filePath, int quality)
	{
		boolean result = false;
		
		if (bitmap != null && filePath != null) {
			
			File destFile = new File(filePath);
			
			BufferedOutputStream outputStream = null;
			try {
				outputStream = new BufferedOutputStream(
						new FileOutputStream(destFile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
				outputStream.flush();
				outputStream.close();
			
				result = true;
			} catch (Exception e) {
			} finally {
				IoUtils.closeQuietly(outputStream);
			}
		}
		
		return result;
	}
	
	/**
	 * Fills bounds with the image's pixel size read from fd without allocating pixels; it returns
	 * false only when fd or bounds is null, not when the header can't be read.
	 */
	public static boolean readBounds(FileDescriptor fd, Rect bounds)
	{
		boolean result = false;
		
		if (fd != null && bounds != null) {
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, opt);
			
			bounds.left = 0;
			bounds.top = 0;
			bounds.right = opt.outWidth;
			bounds.bottom = opt.outHeight;
			
			result = true;
		}		
		return result;
	}
	
	/**
	 * Maps the EXIF orientation tag to a clockwise angle of 90, 180 or 270; any other tag value,
	 * including the mirrored ones, gives 0, as does a read failure.
	 */
	public static int readExifRotation(String filePath)
	{
		int angle = 0;

		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return angle;
	}

}
