/*
 * Rebuilds a StackConfig from a Parcel by reading its fields in the same order that
 * StackConfig.writeToParcel writes them. It implements the raw Parcelable.Creator, so
 * createFromParcel and newArray return Object and Object[] and delegate to the typed helpers.
 */
package com.qihoo.pushsdk.config;

import android.os.Parcel;
import android.os.Parcelable;

final class StackConfigCreator implements Parcelable.Creator
{
    public StackConfig parseStackConfig(Parcel source)
    {
        // Starts from the defaults and sets fields directly, which needs package access.
        StackConfig stackConfig = new StackConfig();
        stackConfig.connectingTimeOut = source.readLong();
        stackConfig.pongTimeOut = source.readLong();
        stackConfig.bindAckTimeOut = source.readLong();
        stackConfig.unBindAckTimeOut = source.readLong();
        stackConfig.dispatcherConfigTimeOut = source.readLong();
        stackConfig.productName = source.readString();
        stackConfig.dispatcherUser = source.readString();
        stackConfig.dispatcherIPMaxRetry = source.readInt();
        stackConfig.wifiRemoteCheckTimeOut = source.readLong();
        stackConfig.wapRemoteCheckTimeOut = source.readLong();
        stackConfig.otherRemoteCheckTimeOut = source.readLong();
        stackConfig.firstRetryPendingTime = source.readLong();
        stackConfig.secondRetryPendingTime = source.readLong();
        stackConfig.moreRetryPendingTime = source.readLong();
        stackConfig.dispatcherFailedNextPending = source.readLong();
        return stackConfig;
    }

    /**
     * Supplies the typed array that newArray returns.
     */
    public StackConfig[] newStackConfigArray(int size)
    {
        return new StackConfig[size];
    }

    @Override
    public Object createFromParcel(Parcel source)
    {
        return parseStackConfig(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newStackConfigArray(size);
    }
}
