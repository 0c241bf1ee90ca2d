/*
 * Decodes image files into bitmaps sized for a request, using a bounds-only pass, the EXIF
 * orientation and a sample size, then rotates the result upright. It also writes bitmaps out as
 * JPEG and passes a file's bytes to FileUtils.md5HexOfBytes. decodeSampled drives the main flow:
 * readExifRotation first, then readBounds on the file's descriptor, then the real decode, then
 * rotate. All methods are static and keep no state.
 */
package com.d.a.imageloader2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.lantemex.library.file.FileUtils;
import com.lantemex.library.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes only the header, so no pixels are allocated, and copies the size into rect with its
     * origin at 0,0. The result is false only for a null argument; a file that can't be decoded
     * still returns true.
     */
    public static boolean readBounds(FileDescriptor fd, Rect rect) {
        boolean result = true;
        if (fd == null || rect == null) {
            result = false;
        } else {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, o);

            rect.left = 0;
            rect.top = 0;
            rect.right = o.outWidth;
            rect.bottom = o.outHeight;
        }
        return result;
    }
    
    /**
     * Same header-only pass as readBounds, but it allocates the Rect itself and returns null for a
     * null descriptor.
     */
    public static Rect getBounds(FileDescriptor fd) {
    	Rect rect = null;
    	if(fd != null) {
    		BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, o);

            rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = o.outWidth;
            rect.bottom = o.outHeight;
    	}
        
    	return rect;
    }

    /**
     * Returns null when the path can't be opened; the exception is printed and not rethrown.
     */
    public static Rect getImageBounds(String path) {
         Rect rect = null;
        try {
            FileInputStream stream = new FileInputStream(path);
            
            rect = getBounds(stream.getFD());
            
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rect;
    }

    /**
     * Returns null unless both requested sides are positive, and returns null when opening or
     * decoding fails. For a 4000 by 3000 file tagged 90 degrees with a request of 480 by 480, the
     * bounds become 3000 by 4000, both sides exceed the request, and the sample size is (3000 +
     * 240) / 480 = 6.
     */
    public static Bitmap decodeSampled(String path, int width, int height) {
        Bitmap result = null;
        if (width > 0 && height > 0) {
            try {
                Rect bounds = new Rect();
                int degree = readExifRotation(path);
                FileInputStream stream = new FileInputStream(path);
                FileDescriptor fd = stream.getFD();
                readBounds(fd, bounds);

                BitmapFactory.Options o = new BitmapFactory.Options();
                
                // A 90 or 270 degree image is stored sideways, so its sides are swapped to compare
                // them with the requested size as it will be shown.
                if(degree == 90 || degree == 270) {
                    int temp = bounds.bottom;
                    bounds.bottom = bounds.right;
                    bounds.right = temp;
                }

                // Subsampling happens only when the image is larger on both sides. Adding width /
                // 2 rounds the ratio to the nearest whole number. Otherwise the image is decoded
                // at full size.
                if (width < bounds.right && height < bounds.bottom) {
                    o.inSampleSize = (bounds.width() + width / 2) / width;
                } else {
                    o.inSampleSize = 1;
                }

                Bitmap bm = BitmapFactory.decodeFileDescriptor(fd, null, o);
                stream.close();
                
                result = bm;
                
                // The rotated copy replaces the decoded bitmap, whose memory is then released with
                // recycle. If rotate returns null, the unrotated bitmap is kept.
                if(degree != 0) {
                    result = rotate(degree, bm);
                    if(result != null) {
                        bm.recycle();
                    } else {
                        result = bm;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns null for a null path or a non-file, and an empty string if reading fails. Otherwise
     * it returns what FileUtils.md5HexOfBytes gives for the buffer.
     */
    public static String readFile(File file) {
        String result = null;

        if (file != null && file.isFile()) {
            result = "";
            try {
                FileInputStream inputStream = new FileInputStream(file);
                byte[] buf = new byte[(int) file.length() + 1];
                inputStream.read(buf);
                inputStream.close();
                result = FileUtils.md5HexOfBytes(buf);
            } catch (IOException e) {
            }
        }

        return result;
    }

    /**
     * Writes src as JPEG at the given quality and overwrites any existing file. The result is true
     * only when compress, flush and close all finished without an exception.
     */
    public static boolean saveBitmap(Bitmap src, String path, int quality) {
        boolean succeed = false;
        if (src != null && path != null) {
            File tar = new File(path);
            BufferedOutputStream stream = null;
            try {
                stream = new BufferedOutputStream(
                        new FileOutputStream(tar));
                src.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                stream.flush();
                stream.close();

                succeed = true;
            } catch (Exception e) {
            } finally {
                // Covers the paths where an exception skipped the explicit close.
                IoUtils.closeQuietly(stream);
            }
        }
        return succeed;
    }
    
    /**
     * Builds a rotated, filtered copy about the origin. createBitmap places the result so that it
     * fits the rotated size.
     */
    public static Bitmap rotate(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        System.out.println("angle2=" + degree);
        Bitmap rotate = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotate;
    }

    /**
     * Only the three plain rotation tags map to degrees. A missing tag, flipped orientations or an
     * unreadable file all give 0.
     */
    public static int readExifRotation(String filepath) {

        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

                default:
                    break;
            }
        }
        return degree;
    }
}
