/*
 * Passes sliding-window events on to the controller's current upload listener: a content size
 * change becomes onSizeChanged, and a slot change becomes onRangeChanged.
 */
package com.zenvaren.albumapp.cache2;

class ControllerListener implements ResourceSlidingWindow.SlidingWindowListener {
    final UploadController controller;

    ControllerListener(UploadController controller) {
        this.controller = controller;
    }

    @Override
    public void onContentChanged(int totalCount) {
        // The listener is read on each call because UploadController.detach() sets it to null.
        if (controller.listener != null) {
            controller.listener.onSizeChanged(totalCount);
        }
    }

    @Override
    public void onSlotChanged(int slotIndex, int type) {
        if (controller.listener != null) {
            controller.listener.onRangeChanged(slotIndex, type);
        }
    }

}
