/*
 * Creator callbacks that rebuild ViewPagerCompat.SavedState from a Parcel with a given class
 * loader and allocate typed arrays of it; each untyped interface method delegates to its typed
 * counterpart.
 */
package com.zenvaren.albumapp.extendui;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return createSavedState(in, loader);
    }

    public ViewPagerCompat.SavedState createSavedState(final Parcel in, final ClassLoader loader) {
        return new ViewPagerCompat.SavedState(in,loader);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public ViewPagerCompat.SavedState[] newSavedStateArray(final int size) {
        // Returns an array of the requested size whose elements are all null, typed as SavedState.
        return new ViewPagerCompat.SavedState[size];
    }
}
