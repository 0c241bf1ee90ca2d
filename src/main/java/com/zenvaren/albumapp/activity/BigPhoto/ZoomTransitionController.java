/*
 * Runs the zoom-in transition on an AnimZoomImageView. showZoom starts the animation and also
 * schedules message 1000 at 500 ms. onShown therefore runs when the animation ends or after 500
 * ms, whichever comes first, and only once.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.zenvaren.albumapp.extendui.AnimZoomImageView;

public class ZoomTransitionController {
    private AnimZoomImageView zoomView;
    private boolean visible = false;

    public ZoomTransitionController(AnimZoomImageView zoomView) {
        this.zoomView = zoomView;
        this.handler = new DelayedHandler(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (this.zoomView != null) {
            this.zoomView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    Runnable onShown;
    Runnable onHidden;
    Handler handler;

    /**
     * Returns false without storing or running onShown when there is no zoom view. Otherwise it
     * replaces any pending onShown and drops earlier 1000 and 1001 messages, so an older timer
     * cannot fire.
     */
    public boolean showZoom(Bitmap bitmap, Rect src, Rect target, Runnable onShown) {
        if (this.zoomView == null) {
            return false;
        }

        this.onShown = onShown;
        this.handler.removeMessages(1000);
        this.handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1000, 500);

        setVisible(true);
        this.zoomView.startAnimation(bitmap, src, target, new ZoomCallbackAdapter(this));
        return true;
    }
}
