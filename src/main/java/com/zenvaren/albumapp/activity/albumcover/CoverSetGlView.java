package com.zenvaren.albumapp.activity.albumcover;

import com.zenvaren.albumapp.common.screen.ScreenInfo;
import com.zenvaren.albumapp.util2.ScreenUtil;
import com.zenvaren.albumapp.local.gl.GLCanvas;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.util.GLUtils;

/**
 * Content pane for the album grid. Each frame clears to opaque white, enables blending with mode
 * 2, draws the child views and restores the canvas. Layout places the album view between the
 * action bar and the bottom bar across the full width.
 */
class CoverSetGlView extends GLContentPane
{
    final AlbumCoverSetFragment owner;
    private final float matrix[] = new float[16];
    private float[] clearColor = null;

    CoverSetGlView(AlbumCoverSetFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        if (clearColor == null)
            clearColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
        canvas.clearBuffer(clearColor);
        canvas.enableBlend(2);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        int actionBarHeight = ScreenUtil.getActionBarHeight();
        // Example: with a pane 1920 pixels tall and a 150-pixel bottom bar, the album view's
        // bottom edge is 1770.
        int measuredHeight = bottom - top + 0;
        int offsetY = ScreenInfo.getInstance().getBottomBarHeight();
        int beginY = measuredHeight - offsetY;
        owner.albumAdapter.setMediaPath(null);
        owner.albumView.layout(0, actionBarHeight, right - left, beginY);

        int scale = GLUtils.dpToPixel(0.3f);
        // Fills matrix with a translation to the pane's centre, passing 0.3 dp in pixels as the
        // third argument.
        GLUtils.translate(matrix, (right - left) / 2, (bottom - top) / 2, scale);
    }
}
