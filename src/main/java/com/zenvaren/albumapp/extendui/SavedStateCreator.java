package com.zenvaren.albumapp.extendui;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * Creator callbacks for ViewPagerCompat.SavedState. It unparcels with the given class loader, and
 * newArray returns a typed SavedState[] rather than a plain Object[].
 */
final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return createSavedState(in, loader);
    }

    public ViewPagerCompat.SavedState createSavedState(final Parcel paramParcel, final ClassLoader paramClassLoader) {
        return new ViewPagerCompat.SavedState(paramParcel,paramClassLoader);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public ViewPagerCompat.SavedState[] newSavedStateArray(final int paramInt) {
        return new ViewPagerCompat.SavedState[paramInt];
    }
}
