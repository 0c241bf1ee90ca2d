/*
 * Opens the photo action menu on a long press in the comment screen. The action helper is created
 * on first use and reused after that.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.activity.album.PhotoActionHelper;

class PhotoCommentLongClickListener
  implements View.OnLongClickListener
{
  final PhotoCommentActivity activity;

  PhotoCommentLongClickListener(PhotoCommentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onLongClick(View v)
  {
    // Returns false when no photo is loaded, so the long press is not consumed.
    if (this.activity.photo == null) {
      return false;
    }
    if (this.activity.actionHelper == null) {
      this.activity.actionHelper = new PhotoActionHelper(this.activity);
    }
    this.activity.actionHelper.showMenu(this.activity.photo, this.activity.album);
    return true;
  }
}
