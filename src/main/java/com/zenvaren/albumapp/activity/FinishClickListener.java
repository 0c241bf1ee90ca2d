/*
 * Closes the join-album screen when its bound view is clicked, returning to whichever screen
 * started it.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class FinishClickListener
  implements View.OnClickListener
{
  final JoinAlbumMethodsActivity activity;

  FinishClickListener(JoinAlbumMethodsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    this.activity.finish();
  }
}
