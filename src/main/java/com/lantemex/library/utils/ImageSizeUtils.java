/*
 * Computes image decode sizes: a scale ratio and a BitmapFactory sample size from source and
 * target sizes under a fit-inside or crop rule, a minimum sample size that keeps the image within
 * the GL texture limit, and a view's target size with fallbacks. The limit is read once when the
 * class loads and is shared by the sampling methods.
 */
package com.lantemex.library.utils;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils {
    /**
     * GL规定的最大纹理尺寸，至少为2048
     */
    private static ImageSize maxBitmapSize;

    static {
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // Math.max makes each side at least 2048, even if the query leaves the array at 0.
        maxBitmapSize = new ImageSize(Math.max(maxTextureSize[0], 2048), Math.max(maxTextureSize[0], 2048));
    }

    /**
     * 计算图片缩放比例。
     * @param srcSize        原始图片大小。
     * @param targetSize     目标大小.
     * @param viewScaleType  ImageView范围内的图片缩放类型
     * @return 缩放比例
     */
    public static float computeScaleRatio(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean isPowerOf2) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();
        final float widthRatio = (float) srcWidth / (float) targetWidth;
        final float heightRatio = (float) srcHeight / (float) targetHeight;

        int destWidth;
        int destHeight;
        // Fit-inside pins the side with the larger ratio to the target and crop pins the smaller
        // one: 1000x500 into 200x200 gives 200x100 for fit-inside and 400x200 for crop.
        if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthRatio >= heightRatio)
                || (viewScaleType == ViewScaleType.CROP && widthRatio < heightRatio)) {
            destWidth = targetWidth;
            destHeight = (int) (srcHeight / widthRatio);
        } else {
            destWidth = (int) (srcWidth / heightRatio);
            destHeight = targetHeight;
        }

        float scale = 1;
        // Without power-of-2, the ratio applies only when both sides shrink, so the image is never
        // enlarged. With power-of-2, any change in both sides counts, so 100x50 into 200x200
        // fit-inside gives 2.0. The result is destination width over source width: 0.2 and 0.4 in
        // the example above.
        if ((!isPowerOf2 && destWidth < srcWidth && destHeight < srcHeight) // 缩小
                || (isPowerOf2 && destWidth != srcWidth && destHeight != srcHeight)) {
            scale = (float) destWidth / srcWidth;
        }

        return scale;
    }

    /**
     * Computes sample size for downscaling image size (<b>srcSize</b>) to view size (<b>targetSize</b>).
     * 使用BitmapFactory.Options原始图的大小。
     * @param srcSize      原始图片大小
     * @param targetSize    目标大小
     * @param viewScaleType ImageView范围内的图片缩放类型
     * @param powerOf2Scale 缩放因子是否为2的幂
     * @return Computed sample size
     */
    public static int computeSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();

        int scale = 1;
        /*
        * BitmapFactory.Options的inSampleSize =  2 ;加载缩略图
        * 将目标图片的宽高缩小为原来的1/2给inSampleSize ,可以省4倍的内存空间。
        */
        switch (viewScaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    final int halfWidth = srcWidth / 2;
                    final int halfHeight = srcHeight / 2;
                    // Doubles until half the source divided by the scale fits both target sides:
                    // 4000x1000 into 500x500 stops at 4.
                    while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) { // 比较缩小后的图片分辨率与目标图片的高宽
                        scale *= 2;
                    }
                } else {
                    // Integer division: 4000x1000 into 500x500 gives max(8, 2) = 8, and the crop
                    // branch takes min(8, 2) = 2.
                    scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight); // Math.max(widthRatio, heightRatio)

                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    final int halfWidth = srcWidth / 2;
                    final int halfHeight = srcHeight / 2;
                    // Stops as soon as either half-side fits, so the same 4000x1000 into 500x500
                    // gives 1.
                    while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) { // 与上面比较，这里用且（&&）
                        scale *= 2;
                    }
                } else {
                    scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
                }
                break;
        }
        // A source smaller than the target gives 0 from integer division; this keeps the sample
        // size at least 1.
        if (scale < 1) {
            scale = 1;
        }
        scale = ImageSizeUtils.computeSampleSize(srcWidth, srcHeight, scale, powerOf2Scale);

        return scale;
    }

    private static int computeSampleSize(int srcWidth, int srcHeight, int scale, boolean powerOf2Scale) {
        final int maxWidth = maxBitmapSize.getWidth();
        final int maxHeight = maxBitmapSize.getHeight();

        // Raises the scale until the decoded size fits the texture limit. With 8192x100 and a 2048
        // limit it goes 1, 2, 4 when doubling and 1, 2, 3, 4 when counting up.
        while ((srcWidth / scale) > maxWidth || (srcHeight / scale) > maxHeight) {
            if (powerOf2Scale) {
                scale *= 2;
            } else {
                scale++;
            }
        }

        return scale;
    }

    /**
     * Computes minimal sample size for downscaling image so result image will not exceed the maximum
     * bitmap size.
     *
     * @param imageSize
     *            Original image size
     * @return Minimal sample size
     */
    public static int computeMinImageSampleSize(ImageSize imageSize) {
        final int srcWidth = imageSize.getWidth();
        final int srcHeight = imageSize.getHeight();
        final int targetWidth = maxBitmapSize.getWidth();
        final int targetHeight = maxBitmapSize.getHeight();

        // Ceiling division per side, and the larger result wins: 5000x1000 with a 2048 limit gives
        // max(3, 1) = 3, which need not be a power of 2.
        final int widthScale = (int) Math.ceil((float) srcWidth / targetWidth); // widthScale计算真实宽度除以目标宽度的倍数 是最小单位
        final int heightScale = (int) Math.ceil((float) srcHeight / targetHeight);

        // Return the bigger of the two scales
        return Math.max(widthScale, heightScale);
    }

    /** Determines target size of a view. */
    public static ImageSize determineTargetSize(ImageAware imageViewAware, ImageSize maxImageSize) {
        int width = imageViewAware.getWidth();
        // Each side falls back separately: a view 0 wide and 300 high with a 480x800 maximum
        // yields 480x300.
        if (width <= 0)
            width = maxImageSize.getWidth();

        int height = imageViewAware.getHeight();
        if (height <= 0)
            height = maxImageSize.getHeight();

        return new ImageSize(width, height);
    }
}
