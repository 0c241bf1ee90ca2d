/*
 * Holds one network's state: its list of push server addresses, a failure count and the time it
 * was last refreshed. Expiry and the delay before the next retry are derived from the current
 * StackConfig values.
 */
package com.qihoo.pushsdk.config;

import com.qihoo.pushsdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 分发配置对象
 */
public class DispatchConfig
{
    // 失败后重试次数
    private int retryCount = 0;
    // 分发配置更新时间
    private long lastUpdateTime = 0;

    /**
     * Public and mutated directly, because ConfigDispatcher clears it without going through the
     * synchronized methods.
     */
    public List<PushConfig> pushConfigList = new ArrayList<PushConfig>();

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public void setLastUpdateTime(long lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }

    public synchronized void setPushConfigList(List<PushConfig> pushConfigList)
    {
        this.pushConfigList = pushConfigList;
    }

    public synchronized boolean isPushConfigListEmpty()
    {
        return pushConfigList == null || pushConfigList.isEmpty();
    }

    /**
     * Counts 0 and 1 use the first delay, 2 uses the second, and 3 and above use the longer one;
     * with defaults that is 2000, 10000 and 15000 ms.
     */
    public synchronized long getNextRetryPending()
    {
        Logger.debug("DispatchConfig", "getNextRetryPending");
        long nextRetryPending = 0;
        if (retryCount == 2)
        {
            nextRetryPending = StackConfig.getInstance()
                    .getSecondRetryPendingTime();
        }
        else if (retryCount > 2)
        {
            nextRetryPending = StackConfig.getInstance()
                    .getMoreRetryPendingTime();
        }
        else
        {
            nextRetryPending = StackConfig.getInstance()
                    .getFirstRetryPendingTime();
        }

        return nextRetryPending;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    /**
     * 时间到期后Push配置IP地址需要重新从网络上获取
     * 
     * @return 是否已过期
     */
    public boolean isExpired()
    {
        // The entry is expired once more than the dispatcher timeout (86,400,000 ms by default)
        // has passed since the last refresh. A never-refreshed entry has time 0, so it counts as
        // expired once the device has been up longer than that. Being expired also clears the
        // list, so this check has a side effect.
        boolean isExpries = false;
        long currentTime = android.os.SystemClock.elapsedRealtime();
        if (currentTime
                - lastUpdateTime > StackConfig.getInstance()
                .getDispatcherConfigTimeOut())
        {
            Logger.debug("DispatchConfig",
                    "isExpries is true,and clear the pushconfig list");
            isExpries = true;
            // 清空当前连接配置列表
            pushConfigList.clear();
        }

        return isExpries;
    }
}
