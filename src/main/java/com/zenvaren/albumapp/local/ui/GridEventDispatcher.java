package com.zenvaren.albumapp.local.ui;

import com.zenvaren.albumapp.local.gl.GLCanvas;

/**
 * The two sides of a grid of slots: the Renderer draws each slot, the Listener hears the
 * gestures on them.
 */
public class GridEventDispatcher {

    public interface Renderer {
        void prepareDrawing();

        void onVisibleRangeChanged(int visibleStart, int visibleEnd);

        void onSlotSizeChanged(int width, int height);

        /**
         * Returns bit 1 to be drawn again in another pass, bit 2 to ask for another frame.
         */
        int renderSlot(GLCanvas canvas, int index, int pass, int width, int height);
    }

    public interface Listener {
        void onDown(int index);

        /**
         * followedByLongPress: the press became a long press.
         */
        void onUp(boolean followedByLongPress);

        /**
         * hit: the tap landed on the slot's check mark.
         */
        void onSingleTapUp(int index, boolean hit);

        void onLongTap(int index);

        void onScrollPositionChanged(int scrollPosition, int total);
    }

    /**
     * A Listener that ignores every gesture; subclasses take the ones they need.
     */
    public static class GridEventListener implements Listener {
        @Override
        public void onDown(int index) {
        }

        @Override
        public void onUp(boolean followedByLongPress) {
        }

        @Override
        public void onSingleTapUp(int index, boolean hit) {
        }

        @Override
        public void onLongTap(int index) {
        }

        @Override
        public void onScrollPositionChanged(int scrollPosition, int total) {
        }
    }
}
