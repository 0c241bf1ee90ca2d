/*
 * Finishes the main screen's bottom-tab hide animation by marking the tab gone when the animation
 * ends; start and repeat events are ignored. ShowAnimationListener makes the tab visible again.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener
  implements Animation.AnimationListener
{
  final MainActivity activity;

  HideAnimationListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    // Once the animation ends the tab also stops taking layout space.
    this.activity.bottomTab.setVisibility(View.GONE);
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation) {}
}
