/*
 * Runnable that calls applyDrawRect on the AnimZoomImageView it was built with, each time it runs.
 */
package com.zenvaren.albumapp.extendui;

class ZoomResetRunnable implements Runnable {
    final AnimZoomImageView view;

    ZoomResetRunnable(AnimZoomImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.applyDrawRect();
    }
}
