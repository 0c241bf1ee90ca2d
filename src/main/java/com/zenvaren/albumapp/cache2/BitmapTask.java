/*
 * Load task whose result is a Bitmap. It counts as empty when the bitmap is missing or recycled,
 * and stopping it sets the cancel flag and drops the bitmap.
 */
package com.zenvaren.albumapp.cache2;

import android.graphics.Bitmap;

public abstract class BitmapTask extends LoadTask {

    public Bitmap bitmap;
    public boolean cancelled = false;

    /**
     * A recycled bitmap also counts as empty, so LoadTask.execute() records the load as failed.
     */
    @Override
    public boolean isEmpty() {
        return bitmap == null || bitmap.isRecycled();
    }

    @Override
    public boolean hasResult() {
        return bitmap != null;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Whatever the reason, this only cancels the task and clears the reference.
     */
    @Override
    protected void onStop(int reason) {
        cancel();
        if (bitmap != null && !bitmap.isRecycled() && reason <= 0) {
        }
        bitmap = null;
    }

}
