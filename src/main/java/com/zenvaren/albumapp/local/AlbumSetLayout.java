/*
 * Content pane for the album list: it clears the GL surface to opaque white before drawing
 * children and, on layout, fits the album grid between the top bars and a bottom strip one icon
 * size tall.
 */
package com.zenvaren.albumapp.local;

import com.zenvaren.albumapp.common.screen.ScreenInfo;
import com.zenvaren.albumapp.local.gl.GLCanvas;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.util.GLUtils;
import com.zenvaren.albumapp.util.StatusBarUtil;

class AlbumSetLayout extends GLContentPane {

    final AlbumSetFragment owner;
    private final float[] matrix = new float[16];
    private float[] clearColor = null;

    AlbumSetLayout(AlbumSetFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void drawBackground(GLCanvas canvas) {
        // The clear color array is made once and reused on every frame.
        if (clearColor == null) {
            clearColor = new float[]{1f, 1f, 1f, 1f};
        }
        canvas.setClearColor(clearColor);
        canvas.clearBuffer(2);
        super.drawBackground(canvas);
        canvas.endDraw();
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(owner.getActivity());
        int topHeight = statusBarHeight + owner.getHost().getFolderPanel().getLayout().getHeight();
        // Example: a pane 1920 tall with an icon size of 150 gives 1770 as the grid's last bound.
        int infoHeight = bottom - top + 0;
        infoHeight -= ScreenInfo.getInstance().getIconSize();
        // A selected photo is dropped on each layout unless a clear is pending for back to handle.
        if (!owner.pendingClear) {
            owner.dataAdapter.setSelectedPhoto(null);
        }
        owner.slotRenderer.layout(0, topHeight, right - left, infoHeight);
        int dist = GLUtils.dpToPixel(0.3f);
        GLUtils.setViewPointMatrix(matrix, (right - left) / 2,
                (bottom - top) / 2, dist);
    }
}
