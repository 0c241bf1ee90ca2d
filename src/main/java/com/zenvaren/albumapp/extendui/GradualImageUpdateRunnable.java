/*
 * Runnable that performs one fadeStep on the GradualImageView it was built with, each time it
 * runs.
 */
package com.zenvaren.albumapp.extendui;

class GradualImageUpdateRunnable implements Runnable {
    final GradualImageView view;

    GradualImageUpdateRunnable(GradualImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.fadeStep();
    }
}
