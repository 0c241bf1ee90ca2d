/*
 * Asks the view's animState, when one is set, to zoom to a factor of 1.1; otherwise running it
 * does nothing.
 */
package com.zenvaren.albumapp.extendui;

class ZoomInRunnable implements Runnable {
    final AnimZoomImageView view;

    ZoomInRunnable(AnimZoomImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.animState != null) {
            view.animState.zoomTo(1.1f);
        }
    }
}
