/*
 * Parcelable.Creator behind MyParcelable.CREATOR. The raw interface methods delegate to typed
 * helpers, so a Bundle can rebuild the "info" object on the receiving side and create arrays of
 * it.
 */
package com.zenvaren.albumapp.assistant;

import android.os.Parcel;
import android.os.Parcelable;

final class MyParcelableCreator implements Parcelable.Creator {

  public AssistantConnection.MyParcelable createParcelable(Parcel in) {
    return new AssistantConnection.MyParcelable(in);
  }

  public AssistantConnection.MyParcelable[] createArray(int size) {
    return new AssistantConnection.MyParcelable[size];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return createParcelable(source);
  }

  @Override
  public Object[] newArray(int size) {
    return createArray(size);
  }
}
