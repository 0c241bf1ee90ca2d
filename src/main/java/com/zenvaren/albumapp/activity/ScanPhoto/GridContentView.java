/*
 * GL content pane for PhotoGridFragment's grid. onDraw clears to a fixed colour, applies a
 * view-point matrix built from the fragment's zoom, draws the child components and plays an
 * optional overlay animation. onLayout places the fragment's TimelineView below the action bar and
 * rebuilds that matrix, which later frames then use.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import com.zenvaren.albumapp.common.screen.ScreenInfo;
import com.zenvaren.albumapp.local.gl.GLCanvas;
import com.zenvaren.albumapp.local.ui.AnimationLayer;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.local.ui.SlotLayoutView;
import com.zenvaren.albumapp.local.util.GLUtils;
import com.zenvaren.albumapp.util2.ScreenUtil;

class GridContentView extends GLContentPane {

    /**
     * 4x4 view-point matrix, rebuilt by each onLayout and multiplied into the canvas on every full
     * draw.
     */
    private final float[] matrix = new float[16];
    final PhotoGridFragment owner;
    private AnimationLayer overlay;
    /**
     * While true, onDraw skips the clear, matrix and overlay and draws the children directly.
     */
    private boolean rendered = false;
    /**
     * Clear colour, created on the first full draw and reused afterwards.
     */
    private float[] backgroundColor = null;

    GridContentView(final PhotoGridFragment photoGridFragment) {
        owner = photoGridFragment;
    }

    @Override
    protected void onDraw(final GLCanvas canvas) {
        if (rendered) {
            super.onDraw(canvas);
            return;
        }
        if (backgroundColor == null) {
            backgroundColor = new float[] {
                    1, 0.93f, 0.93f, 0.94f
            };
        }
        canvas.clearBuffer(backgroundColor);
        // save and the restore at the end bracket the matrix change, so it does not carry over to
        // later drawing.
        canvas.save(2);
        canvas.multiplyMatrix(matrix, 0);
        super.onDraw(canvas);

        if (overlay != null) {
            // When the overlay reports it has finished, it is dropped and the slot listener is
            // cleared. While it runs, invalidate asks for another frame.
            if (!overlay.draw(canvas)) {
                overlay = null;
                owner.slotView.setSlotListener((SlotLayoutView.SlotListener)null);
            }
            invalidate();
        }
        canvas.restore();
    }



    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // The grid starts below the action bar and ends one icon size above the bottom. For
        // example, a height of 1920 with an icon size of 144 gives a layout bottom of 1776.
        int paddingTop = ScreenUtil.getActionBarHeight();
        int height = bottom - top - ScreenInfo.getInstance().getIconSize();
        owner.scrollState.setOffset(0, paddingTop);
        owner.contentView.layout(0, paddingTop, right - left, height);
        // The eye point is centred on the pane, with the negated zoom set in onCreateWithState as
        // its depth.
        GLUtils.setViewPointMatrix(matrix, (right - left) / 2, (bottom - top) / 2,
                -owner.zoom);
    }
}
