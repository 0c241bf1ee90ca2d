package com.zenvaren.albumapp.activity;

import android.text.InputType;
import android.text.method.DigitsKeyListener;

/**
 * Lets only digits into the invite-code field of the join-album screen, with the number keyboard.
 */
class DigitsInputListener
  extends DigitsKeyListener
{
  final JoinAlbumMethodsActivity activity;

  DigitsInputListener(JoinAlbumMethodsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected char[] getAcceptedChars()
  {
    return "0123456789".toCharArray();
  }

  @Override
  public int getInputType()
  {
    return InputType.TYPE_CLASS_NUMBER;
  }
}
