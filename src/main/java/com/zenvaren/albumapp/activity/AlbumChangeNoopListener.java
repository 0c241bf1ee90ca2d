/*
 * Click handler for the album-change messages screen whose click does nothing; it only keeps a
 * reference to the activity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class AlbumChangeNoopListener
  implements View.OnClickListener
{
  final MessagesAlbumChangeActivity activity;

  AlbumChangeNoopListener(MessagesAlbumChangeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {}
}
