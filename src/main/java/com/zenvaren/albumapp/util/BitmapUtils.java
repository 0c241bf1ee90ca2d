/*
 * Produces bitmaps of exactly the requested size. decodeSampledFile first reads only the image
 * bounds, then picks a power-of-two subsample that keeps the decode at least as large as the
 * target. It decodes with that subsample, and scaleBitmap stretches the result to exactly reqWidth
 * by reqHeight and recycles the intermediate bitmap.
 */
package com.zenvaren.albumapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * bitmap工具类
 *
 */
public class BitmapUtils {
	/**
	 * bitmap的使用大小
	 */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles the factor while both halved dimensions, divided by it, still exceed the
            // target, so the decoded image never drops below the requested size. Example:
            // 4000x3000 to 500x500 gives halves 2000x1500. The factor goes 1, 2, 4, and stops
            // there because 1500/4 = 375 is not above 500, so the result is 4.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    
    /**
	 * 获取缩略图
	 */
    public static Bitmap scaleBitmap(Bitmap bitmap,int reqWidth,int reqHeight){
    	if(bitmap == null) {
            return null;
        }
	
        // Create a scaled down version of the bitmap and recycle the original.
        Bitmap result = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
        
        // createScaledBitmap may return the source itself when the size already matches, and
        // recycling it then would destroy the result, so only a distinct source is recycled.
        if (bitmap != result) {
            bitmap.recycle();  // shouldn't be reused again
        }
        
        return result;
    }

    /**
	 * 根据拍摄路劲获取缩略图
	 */
    public static Bitmap   decodeSampledFile(String imagePath, int reqWidth, int reqHeight) {
    	final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 如果指定了inJustDecodeBounds，decodeFile并不会真的去加载一个图片，所以就不会分配内存给bitmap,
        // 所以可以先获取到图片的长和宽，这是轻量级的。
        BitmapFactory.decodeFile(imagePath, options);
       
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        
        // Decode bitmap with inSampleSize set 得到缩放的图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // decodeFile returns null for an image it cannot decode, and scaleBitmap hands that null
        // straight back.
        bitmap = scaleBitmap(bitmap,reqWidth, reqHeight);
    	return bitmap;
    }
}
