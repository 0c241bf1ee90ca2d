/*
 * ImageView that logs, at debug level, how many milliseconds setting a bitmap takes, and keeps an
 * image path; drawing is ImageView's own.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvaren.albumapp.common.tools.LogUtil;

public class LightImageView extends ImageView {
    private String imagePath;

    public LightImageView(Context context) {
        super(context);
    }

    public LightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        long loadTime = System.currentTimeMillis();
        super.setImageBitmap(bm);
        LogUtil.debug("", "set image bitmapt time : " + (System.currentTimeMillis() - loadTime));
    }

    public void setImagePath(String imagePath) {
        // Only stores the path and requests a redraw; onDraw here does not read it.
        this.imagePath = imagePath;
        invalidate();
    }
}
