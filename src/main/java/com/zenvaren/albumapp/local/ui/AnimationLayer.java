package com.zenvaren.albumapp.local.ui;

import com.zenvaren.albumapp.local.gl.GLCanvas;

/**
 * An animation drawn over a grid's content pane, frame by frame.
 */
public interface AnimationLayer {
    /**
     * Draws the current frame; false once the animation has ended.
     */
    boolean draw(GLCanvas canvas);
}
