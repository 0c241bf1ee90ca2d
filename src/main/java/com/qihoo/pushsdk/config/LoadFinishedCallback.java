/*
 * Bridges a finished fetch back to the ConfigLoadListener by picking an address from memory for
 * the key captured when the load started.
 */
package com.qihoo.pushsdk.config;

import com.qihoo.pushsdk.util.Logger;

class LoadFinishedCallback implements ConfigDispatcher.LoadCallback
{
    final ConfigDispatcher owner;
    final String dispatcherKey;
    final ConfigDispatcher.ConfigLoadListener listener;
    /**
     * Holds the isSleepPending flag from loadPushConfigure, which is handed back unchanged in
     * every outcome.
     */
    final boolean forceLoad;

    LoadFinishedCallback(ConfigDispatcher configDispatcher,
            String loadDispatcherKey, ConfigDispatcher.ConfigLoadListener configLoadListener,
            boolean sleepPending)
    {
        owner = configDispatcher;
        dispatcherKey = loadDispatcherKey;
        listener = configLoadListener;
        forceLoad = sleepPending;
    }

    @Override
    public void onLoadFinished(boolean isSuccess)
    {
        if (isSuccess)
        {
            // A successful request can still yield null here when parsing found no usable line,
            // giving error code 3; a failed request gives code 2.
            PushConfig pushConfig = owner.getPushConfigFromMemory(dispatcherKey);
            if (pushConfig != null)
            {
                Logger.debug("ConfigDispatcher",
                        "onConfigListHttpLoadFinished success");
                DispatchConfig dispatchConfig = owner.configMap
                        .get(dispatcherKey);
                listener.onConfigLoaded(dispatchConfig, pushConfig, true, 0, forceLoad);
            }
            else
            {
                Logger.error("ConfigDispatcher",
                        "onConfigListHttpLoadFinished isSuccess ,but pushConfig == null");
                listener.onConfigLoaded(null, null, false, 3, forceLoad);
            }
        }
        else
        {
            Logger.debug("ConfigDispatcher",
                    "onConfigListHttpLoadFinished failed");
            listener.onConfigLoaded(null, null, false, 2, forceLoad);
        }
    }
}
