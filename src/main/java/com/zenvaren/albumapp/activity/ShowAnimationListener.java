/*
 * Makes the main screen's bottom tab visible when the animation it listens to ends; start and
 * repeat events are ignored. HideAnimationListener hides the tab again.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener
  implements Animation.AnimationListener
{
  final MainActivity activity;

  ShowAnimationListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    this.activity.bottomTab.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation) {}
}
