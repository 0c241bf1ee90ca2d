/*
 * GL content pane for the picker. Until animationDone is true, each frame clears to a fixed
 * colour, enables blending, loads the matrix built in onLayout, draws the child views and then any
 * animation layer, requesting a new frame while that layer exists. Layout places the timeline view
 * between the action bar and the bottom bar and resets the owner's scroll position.
 */
package com.zenvaren.albumapp.activity.albumcover;

import com.zenvaren.albumapp.common.screen.ScreenInfo;
import com.zenvaren.albumapp.util2.ScreenUtil;
import com.zenvaren.albumapp.local.gl.GLCanvas;
import com.zenvaren.albumapp.local.ui.AnimationLayer;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.util.GLUtils;

class PickerContentView extends GLContentPane
{
    final AlbumCoverPickerFragment owner;
    private final float matrix[] = new float[16];
    private AnimationLayer animation;
    private boolean animationDone = false;
    private float[] clearColor = null;

    PickerContentView(AlbumCoverPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        if (animationDone) {
            super.onDraw(canvas);
        } else {
            if (clearColor == null)
                clearColor = new float[]{1.0F, 0.93F, 0.93F, 0.94F};
            canvas.clearBuffer(clearColor);
            canvas.enableBlend(2);
            canvas.loadMatrix(matrix, 0);
            super.onDraw(canvas);
            if (animation != null) {
                // A false return ends the animation: the layer is dropped and the slot layout's
                // listener cleared. A frame is requested in both cases.
                if (!(animation.draw(canvas))) {
                    animation = null;
                    owner.slotLayout.setListener(null);
                }
                requestRender();
            }
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        int actionBarHeight = ScreenUtil.getActionBarHeight();
        // Example: a pane 1920 pixels tall with a 150-pixel bottom bar gives 1770, used as the
        // timeline view's fourth layout argument.
        int measuredHeight = bottom - top - ScreenInfo.getInstance().getBottomBarHeight();
        owner.scrollState.setPosition(0, actionBarHeight);
        owner.timelineView.layout(0, actionBarHeight, right - left, measuredHeight);
        // Centres the matrix on the pane, using the owner's scale negated as the third argument.
        GLUtils.translate(matrix, (right - left) / 2, (bottom - top) / 2, -owner.scale);
    }
}
