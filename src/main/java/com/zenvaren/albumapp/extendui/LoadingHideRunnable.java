/*
 * Calls hide on the overlay while holding the overlay's monitor, the same lock fadeOut holds for
 * its showing check.
 */
package com.zenvaren.albumapp.extendui;

class LoadingHideRunnable implements Runnable {
    final LoadingFadeListener listener;

    LoadingHideRunnable(LoadingFadeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        synchronized (listener.overlay) {
            listener.overlay.hide();
        }
    }
}
