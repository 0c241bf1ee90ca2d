package com.zenvaren.albumapp.activity.albumcover;

import android.widget.ImageView;

/**
 * Fits the clip bitmap under the clip frame whenever the frame is updated. It scales by the larger
 * of the width and height ratios so the picture covers the whole frame, then centres it on the
 * frame shifted up by the top bar height. The matrix, the picture size and the frame bounds are
 * then handed to the activity's touch listener, which is installed on the image last.
 */
class ClipImageLayoutListener implements ClipFrameView.ClipFrameListener
{
    final AlbumClipPhotoActivity activity;

    ClipImageLayoutListener(AlbumClipPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClipFrameUpdated() {
        activity.clipView.reset();
        int width = activity.clipView.getClipWidth();
        int height = activity.clipView.getClipHeight();

        int centerWidth = activity.clipView.getClipLeftMargin() + width / 2;
        int centerHeight = activity.clipView.getClipTopMargin() + height / 2;

        int pictureWidth = activity.clipBitmap.getWidth();
        int pictureHeight = activity.clipBitmap.getHeight();

        // Example: a 600x400 frame and a 1200x600 picture give ratios 0.5 and 0.667; 0.667 is
        // chosen, so the picture becomes 800x400 and covers the frame.
        float widthScale = width * 1.0f / pictureWidth;
        float heightScale = height * 1.0f / pictureHeight;
        // the larger scale makes the picture cover the whole clip frame
        float scale = widthScale >= heightScale ? widthScale : heightScale;

        // Half the scaled size; subtracting it from the frame centre puts the picture centre on
        // the frame centre, and the added top bar height moves the picture up by that height.
        float offsetCX = pictureWidth * scale / 2;
        float offsetCY = pictureHeight * scale / 2 + activity.clipView.getCustomTopBarHeight() ;

        //scaleType 只能为matrix
        activity.sourceImage.setScaleType(ImageView.ScaleType.MATRIX);

        //先根据切图框 下的图片进行 缩放和移动操作
        activity.touchListener.baseMatrix.setScale(scale, scale);
        activity.touchListener.baseMatrix.postTranslate(centerWidth - offsetCX, centerHeight - offsetCY);
        activity.sourceImage.setImageMatrix(activity.touchListener.baseMatrix);
        activity.sourceImage.setImageBitmap(activity.clipBitmap);
        // The touch listener receives the picture size and the frame as left, top, right, bottom
        // in the same coordinates used for the matrix above.
        activity.touchListener.setImageSize(pictureWidth, pictureHeight);
        activity.touchListener.setClipBounds(activity.clipView.getClipLeftMargin(), activity.clipView.getClipTopMargin(), width + activity.clipView.getClipLeftMargin(), height + activity.clipView.getClipTopMargin());
        activity.sourceImage.setOnTouchListener(activity.touchListener);
    }
}
