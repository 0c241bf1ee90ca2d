/*
 * When run, asks KeyboardUtil to show the keyboard for the owning dialog's contentEditText.
 */
package com.zenvaren.albumapp.util;

class DelayedRunnable
  implements Runnable
{
  final PhotoDescDialog owner;

  DelayedRunnable(PhotoDescDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void run()
  {
    KeyboardUtil.setKeyboardVisible(true, this.owner.contentEditText);
  }
}
