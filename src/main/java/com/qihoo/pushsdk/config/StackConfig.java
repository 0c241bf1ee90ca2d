/*
 * Holds the push stack's tunable values, namely timeouts, retry delays, the retry limit, the
 * product name and the dispatcher user. They live in a process-wide singleton that can travel
 * between processes as a Parcelable. getInstance lazily creates one with the defaults below, and
 * setInstance replaces it with a field-by-field copy of another object, such as one rebuilt from a
 * Parcel by StackConfigCreator. Objects that kept the earlier singleton go on reading its values
 * after a replacement. All durations are in milliseconds.
 */
package com.qihoo.pushsdk.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送栈公用配置参数
 */
public class StackConfig implements Parcelable
{
    /**
     * volatile so that objects published by getInstance's double-checked locking and by
     * setInstance are seen fully built by other threads.
     */
    private static volatile StackConfig instance = null;

    /**
     * The Android Parcelable framework uses the static CREATOR field to rebuild instances, and
     * StackConfigCreator does the reading.
     */
    public static final Creator<StackConfig> CREATOR = new StackConfigCreator();

    /**
     * Returns the current singleton, creating one with defaults on first use.
     */
    public static StackConfig getInstance()
    {
        if (instance == null)
        {
            synchronized (StackConfig.class)
            {
                if (instance == null)
                {
                    instance = new StackConfig();
                }
            }
        }

        return instance;
    }

    /**
     * A null argument is ignored. Copying into a new object means later changes to the argument do
     * not reach the singleton.
     */
    public static synchronized void setInstance(StackConfig stackConfig)
    {
        if (stackConfig != null)
        {
            // This local shadows the static field. The static field is set only at the end, after
            // every field is copied, so readers never see a half-filled object.
            StackConfig instance = new StackConfig();
            instance.connectingTimeOut = stackConfig.getConnectingTimeOut();
            instance.pongTimeOut = stackConfig.getPongTimeOut();
            instance.bindAckTimeOut = stackConfig.getBindAckTimeOut();
            instance.unBindAckTimeOut = stackConfig.getUnBindAckTimeOut();
            instance.dispatcherConfigTimeOut = stackConfig
                    .getDispatcherConfigTimeOut();
            instance.productName = stackConfig.getProductName();
            instance.dispatcherUser = stackConfig.getDispatcherUser();
            instance.dispatcherIPMaxRetry = stackConfig
                    .getDispatcherIPMaxRetry();
            instance.wifiRemoteCheckTimeOut = stackConfig
                    .getWifiRemoteCheckTimeOut();
            instance.wapRemoteCheckTimeOut = stackConfig
                    .getWapRemoteCheckTimeOut();
            instance.otherRemoteCheckTimeOut = stackConfig
                    .getOtherRemoteCheckTimeOut();
            instance.firstRetryPendingTime = stackConfig
                    .getFirstRetryPendingTime();
            instance.secondRetryPendingTime = stackConfig
                    .getSecondRetryPendingTime();
            instance.moreRetryPendingTime = stackConfig
                    .getMoreRetryPendingTime();
            instance.dispatcherFailedNextPending = stackConfig
                    .getDispatcherFailedNextPending();
            StackConfig.instance = instance;
        }
    }

    // 连接状态超时
    long connectingTimeOut = 15 * 1000;
    // 接收Pong超时
    long pongTimeOut = 15 * 1000;
    // 等待绑定Ack超时
    long bindAckTimeOut = 15 * 1000;
    // 等待解绑Ack超时
    long unBindAckTimeOut = 15 * 1000;

    // 从配置服务器拉新的配置的时间间隔
    long dispatcherConfigTimeOut = 24 * 60 * 60 * 1000;

    // 产品ID
    String productName = "";
    // 自定义变量
    String dispatcherUser = "";

    // 配置分发服务器等待最大失败次数
    int dispatcherIPMaxRetry = 3;

    // wifi下的心跳超时，单位毫秒
    long wifiRemoteCheckTimeOut = 5 * 60 * 1000;

    // 移动wap网络下的心跳超时，单位毫秒
    long wapRemoteCheckTimeOut = 1 * 60 * 1000;

    // 其他未知网络下的心跳超时，单位毫秒
    long otherRemoteCheckTimeOut = 3 * 60 * 1000;

    // 通信错误后第一次重试的间隔
    long firstRetryPendingTime = 2 * 1000;

    // 通信错误后第二次重试的间隔
    long secondRetryPendingTime = 10 * 1000;

    // 通信错误后第三次及更多次重试的间隔
    long moreRetryPendingTime = 15 * 1000;

    // 配置分发服务器失败后连接分发的间隔
    long dispatcherFailedNextPending = 5 * 1000;

    /**
     * Package-private so that only this package, including StackConfigCreator, can build one.
     */
    StackConfig()
    {

    }

    /**
     * The product name becomes the product query parameter of every dispatch request.
     */
    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public long getConnectingTimeOut()
    {
        return connectingTimeOut;
    }

    public long getPongTimeOut()
    {
        return pongTimeOut;
    }

    public long getBindAckTimeOut()
    {
        return bindAckTimeOut;
    }

    /**
     * No file descriptors are written to the parcel, so no content flags are set.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    public long getUnBindAckTimeOut()
    {
        return unBindAckTimeOut;
    }

    /**
     * Defaults to 86,400,000 ms, which is 24 hours, and DispatchConfig treats a list older than
     * this as expired.
     */
    public long getDispatcherConfigTimeOut()
    {
        return dispatcherConfigTimeOut;
    }

    public String getProductName()
    {
        return productName;
    }

    /**
     * Defaults to 3. ConfigDispatcher clears a list when failures exceed it and sends retry=1 when
     * failures are a positive multiple of it.
     */
    public int getDispatcherIPMaxRetry()
    {
        return dispatcherIPMaxRetry;
    }

    public long getWifiRemoteCheckTimeOut()
    {
        return wifiRemoteCheckTimeOut;
    }

    public long getWapRemoteCheckTimeOut()
    {
        return wapRemoteCheckTimeOut;
    }

    public long getOtherRemoteCheckTimeOut()
    {
        return otherRemoteCheckTimeOut;
    }

    /**
     * DispatchConfig.getNextRetryPending picks this for failure counts 0 and 1.
     */
    public long getFirstRetryPendingTime()
    {
        return firstRetryPendingTime;
    }

    /**
     * DispatchConfig.getNextRetryPending picks this for a failure count of exactly 2.
     */
    public long getSecondRetryPendingTime()
    {
        return secondRetryPendingTime;
    }

    /**
     * DispatchConfig.getNextRetryPending picks this for failure counts of 3 and above.
     */
    public long getMoreRetryPendingTime()
    {
        return moreRetryPendingTime;
    }

    public long getDispatcherFailedNextPending()
    {
        return dispatcherFailedNextPending;
    }

    /**
     * Sent as the user query parameter only when non-empty.
     */
    public String getDispatcherUser()
    {
        return dispatcherUser;
    }

    /**
     * Produces a multi-line dump of every field, framed by begin and end markers, for logging.
     */
    @Override
    public String toString()
    {
        String connectingTimeOutStr = "connectingTimeOut:" + connectingTimeOut
                + "\n";
        String pongTimeOutStr = "pongTimeOut:" + pongTimeOut + "\n";
        String bindAckTimeOutStr = "bindAckTimeOut:" + bindAckTimeOut + "\n";
        String unBindAckTimeOutStr = "unBindAckTimeOut:" + unBindAckTimeOut
                + "\n";
        String dispatherConfigTimeOutStr = "dispatcherConfigTimeOut:"
                + dispatcherConfigTimeOut + "\n";
        String productNameStr = "productName:" + productName + "\n";
        String dispatcherUserStr = "dispatcherUser:" + dispatcherUser + "\n";
        String dispatherIPMaxRetryStr = "dispatcherIPMaxRetry:"
                + dispatcherIPMaxRetry + "\n";
        String wifiRemoteCheckTimeOutStr = "wifiRemoteCheckTimeOut:"
                + wifiRemoteCheckTimeOut + "\n";
        String wapRemoteCheckTimeOutStr = "wapRemoteCheckTimeOut:"
                + wapRemoteCheckTimeOut + "\n";
        String otherRemoteCheckTimeOutStr = "otherRemoteCheckTimeOut:"
                + otherRemoteCheckTimeOut + "\n";
        String firstRetryPendingTimeStr = "firsttRetryPendingTime:"
                + firstRetryPendingTime + "\n";
        String secondRetryPendingTimeStr = "secondRetryPendingTime:"
                + secondRetryPendingTime + "\n";
        String moreRetryPendingTimeStr = "moreRetryPendingTime:"
                + moreRetryPendingTime + "\n";
        String mDispatchFailedNextPendingStr = "mDispatcherFailedNextPending:"
                + dispatcherFailedNextPending + "\n";
        String printString = "\n[====== Push StackConfig print begin ======]\n"
                + connectingTimeOutStr + pongTimeOutStr + bindAckTimeOutStr
                + unBindAckTimeOutStr + dispatherConfigTimeOutStr + productNameStr + dispatcherUserStr
                + dispatherIPMaxRetryStr + wifiRemoteCheckTimeOutStr
                + wapRemoteCheckTimeOutStr + otherRemoteCheckTimeOutStr
                + firstRetryPendingTimeStr + secondRetryPendingTimeStr
                + moreRetryPendingTimeStr + mDispatchFailedNextPendingStr
                + "[====== Push StackConfig print end ======]\n";
        return printString;
    }

    /**
     * The write order must match the read order in StackConfigCreator.parseStackConfig field for
     * field. Adding, removing or reordering a field needs the same change in both, or later values
     * are read into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(connectingTimeOut);
        dest.writeLong(pongTimeOut);
        dest.writeLong(bindAckTimeOut);
        dest.writeLong(unBindAckTimeOut);
        dest.writeLong(dispatcherConfigTimeOut);
        dest.writeString(productName);
        dest.writeString(dispatcherUser);
        dest.writeInt(dispatcherIPMaxRetry);
        dest.writeLong(wifiRemoteCheckTimeOut);
        dest.writeLong(wapRemoteCheckTimeOut);
        dest.writeLong(otherRemoteCheckTimeOut);
        dest.writeLong(firstRetryPendingTime);
        dest.writeLong(secondRetryPendingTime);
        dest.writeLong(moreRetryPendingTime);
        dest.writeLong(dispatcherFailedNextPending);
    }
}
