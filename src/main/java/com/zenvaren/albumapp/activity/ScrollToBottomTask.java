/*
 * Posted by PhotoCommentLayoutListener when the height gap exceeds 100. It selects the last list
 * row, then focuses the comment field and refreshes the input state.
 */
package com.zenvaren.albumapp.activity;

import com.zenvaren.albumapp.common.tools.LogUtil;

class ScrollToBottomTask
  implements Runnable
{
  final PhotoCommentLayoutListener layoutListener;

  ScrollToBottomTask(PhotoCommentLayoutListener layoutListener)
  {
    this.layoutListener = layoutListener;
  }
  
  @Override
  public void run()
  {
    this.layoutListener.activity.listView.setSelection(this.layoutListener.activity.listView.getCount() - 1);
    LogUtil.verbose("mytest", "fullScroll");
    this.layoutListener.activity.editText.requestFocus();
    this.layoutListener.activity.updateInputState();
  }
}
