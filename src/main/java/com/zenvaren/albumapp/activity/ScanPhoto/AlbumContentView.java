package com.zenvaren.albumapp.activity.ScanPhoto;

import com.zenvaren.albumapp.common.screen.ScreenInfo;
import com.zenvaren.albumapp.local.gl.GLCanvas;
import com.zenvaren.albumapp.local.ui.GLContentPane;
import com.zenvaren.albumapp.util2.ScreenUtil;

/**
 * Root pane of the album list: a light background, the album grid between the action bar and one
 * icon size above the bottom.
 */
class AlbumContentView extends GLContentPane {

    final AlbumInfoFragment owner;

    AlbumContentView(final AlbumInfoFragment albumInfoFragment) {
        owner = albumInfoFragment;
    }

    @Override
    protected void drawBackground(final GLCanvas canvas) {
        canvas.clearBuffer(new float[] {1, 0.93f, 0.93f, 0.94f});
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        int paddingTop = ScreenUtil.getActionBarHeight();
        owner.albumView.layout(0, paddingTop, right - left, bottom - top - ScreenInfo.getInstance().getIconSize());
    }
}
