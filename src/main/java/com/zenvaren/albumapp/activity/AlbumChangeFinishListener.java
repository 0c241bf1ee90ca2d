/*
 * Closes the album-change messages screen when the bound view is clicked, without asking for
 * confirmation or setting a result.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class AlbumChangeFinishListener
  implements View.OnClickListener
{
  final MessagesAlbumChangeActivity activity;

  AlbumChangeFinishListener(MessagesAlbumChangeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    this.activity.finish();
  }
}
