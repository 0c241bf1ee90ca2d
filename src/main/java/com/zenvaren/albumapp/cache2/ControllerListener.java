package com.zenvaren.albumapp.cache2;

/**
 * Forwards window events to the controller's current listener. Events are dropped while no
 * listener is set.
 */
class ControllerListener implements ResourceSlidingWindow.SlidingWindowListener {
    final UploadController controller;

    ControllerListener(UploadController controller) {
        this.controller = controller;
    }

    @Override
    public void onContentChanged(int start) {
        if (controller.listener != null) {
            // The value is forwarded as the new size.
            controller.listener.onSizeChanged(start);
        }
    }

    @Override
    public void onSlotChanged(int startIndex, int endIndex) {
        if (controller.listener != null) {
            controller.listener.onRangeChanged(startIndex, endIndex);
        }
    }

}
