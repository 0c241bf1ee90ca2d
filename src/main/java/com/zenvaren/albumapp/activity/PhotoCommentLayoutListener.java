/*
 * Watches global layout on the comment screen to detect the soft keyboard showing or hiding. It
 * acts only when the height gap between the root view and the watched view changes.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import com.zenvaren.albumapp.R;

class PhotoCommentLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final PhotoCommentActivity activity;
  final View view;
  private int lastHeight;
  
  PhotoCommentLayoutListener(PhotoCommentActivity activity, View view)
  {
    this.activity = activity;
    this.view = view;
    this.lastHeight = 0;
  }
  
  @Override
  public void onGlobalLayout()
  {
    // a height gap above 100px means the soft keyboard is shown
    int heightDiff = this.view.getRootView().getHeight() - this.view.getHeight();
    // lastHeight starts at 0, so a first gap of 0 does nothing. For example, a root of 1920 and a
    // view of 1100 give 820, which is over 100, so a scroll to the bottom is posted. Dropping back
    // under 100 restores the default hint and clears replyTarget.
    if (this.lastHeight != heightDiff)
    {
      this.lastHeight = heightDiff;
      if (heightDiff > 100)
      {
        this.activity.rootLayout.post(new ScrollToBottomTask(this));
      }
      else
      {
        this.activity.editText.setHint(R.string.photo_review_add);
        this.activity.replyTarget = null;
      }
    }
  }
}
