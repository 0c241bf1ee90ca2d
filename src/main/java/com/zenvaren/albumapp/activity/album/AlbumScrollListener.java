/*
 * Tracks list scrolling for the album page. While row 0 is the first visible row, it passes the
 * first child's top to the activity to set the title alpha and the header position. On every
 * callback it reports the first visible row and its top to the activity. When the first visible
 * row has not changed between callbacks, it compares tops to show or hide the add button. Its
 * state lives in the controller's lastFirstVisible, previousTop, currentTop and scrolling fields.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;
import android.widget.AbsListView;

import com.zenvaren.albumapp.common.tools.LogUtil;

class AlbumScrollListener implements AbsListView.OnScrollListener {
    final AlbumListController owner;

    AlbumScrollListener(AlbumListController controller) {
        owner = controller;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // We take the top of the first element in the list as a reference
        // point
        View firstView = view.getChildAt(0);
        // With no child views there is no reference top, so the callback does nothing and the
        // trackers keep their values.
        if (firstView != null) {
            int top = firstView.getTop();
            if (firstVisibleItem == 0) {
                owner.activity.updateTitleAlpha(top);
                owner.activity.scrollHeader(top);
            }
            owner.activity.setGridFirstItemPosition(firstVisibleItem, top);

            firstView = view.getChildAt(0);
            owner.previousTop = owner.currentTop;
            owner.currentTop = firstView.getTop();

            if (owner.scrolling) {
            }
            // 第一个可见项未变时，按滑动方向显示或隐藏添加按钮
            if (firstVisibleItem == owner.lastFirstVisible) {
                LogUtil.debug("SCROLL", "scroll == pre:"
                        + owner.previousTop + "  now:"
                        + owner.currentTop);
                // A growing top means the content moved down: previousTop -30 then currentTop -20
                // shows the button, the reverse hides it, and equal tops leave it alone.
                if (owner.previousTop < owner.currentTop) {
                    owner.activity.toggleAddButton(true);
                } else if (owner.previousTop > owner.currentTop) {
                    owner.activity.toggleAddButton(false);
                }
            }
            // Stored after the comparison so the next callback compares against this row; when the
            // first visible row changes, the jump in top is not used.
            owner.lastFirstVisible = firstVisibleItem;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling sets scrolling to true, but the else branch below sets it back to false, so only
        // the touch-scroll state leaves it true.
        if (scrollState == SCROLL_STATE_FLING) {
            owner.scrolling = true;
        }
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            LogUtil.debug("SCROLL", "change true");
            owner.scrolling = true;
        } else {
            LogUtil.debug("SCROLL", "change false");
            owner.scrolling = false;
        }
    }
}
