/*
 * Keeps a list of push server addresses per network, fetched over HTTP from a dispatch server, and
 * hands out one address at random for the caller to connect to. loadPushConfigure is the entry
 * point: with no connection it fails at once, with a fresh non-empty list it answers from memory,
 * and otherwise it queues a Volley GET. That request's HttpSuccessListener calls parseResponse,
 * and its LoadFinishedCallback reads memory again and notifies the ConfigLoadListener. The caller
 * reports each connection outcome through onConnected and onDisconnected, and the resulting retry
 * count decides when a list is dropped and when the request carries retry=1. Entries live in
 * configMap under the key from getDispatcherKey, and the synchronized methods touch it under the
 * instance lock.
 */
package com.qihoo.pushsdk.config;

import android.content.Context;

import com.qihoo.pushsdk.util.Logger;
import com.qihoo.pushsdk.util.NetworkUtils;
import com.qihoo.pushsdk.util.ServiceUtils;
import com.qihoo.pushsdk.util.StringUtils2;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigDispatcher
{
    /**
     * Held for the singleton's whole life and used to read network state and the Wi-Fi id and to
     * build the request queue.
     */
    private Context context = null;

    /**
     * Keyed by the dispatcher key, such as "wap" or "wifi:" plus the Wi-Fi id; it is
     * package-private because LoadFinishedCallback reads its entry after a load.
     */
    Map<String, DispatchConfig> configMap = new HashMap<String, DispatchConfig>();

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    private static volatile ConfigDispatcher instance = null;
    
    private StackConfig stackConfig = null;

    /**
     * Holds only the latest request, since each fetch replaces it.
     */
    private StringRequest dispatchRequest = null;

    private RequestQueue requestQueue = null;

    private ConfigDispatcher(Context context)
    {
        this.context = context;

        // requestQueue is always null in a new object, so every construction creates and starts a
        // queue.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(this.context);
            requestQueue.start();
        }
        
        // Read only once; a later StackConfig.setInstance swaps the static singleton, but this
        // field keeps the object read here.
        stackConfig = StackConfig.getInstance();
    }

    /**
     * Only the context from the first call is kept, and contexts passed later are ignored.
     */
    public static ConfigDispatcher getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (ConfigDispatcher.class)
            {
                if (instance == null)
                {
                    instance = new ConfigDispatcher(context);
                }
            }
        }

        return instance;
    }
    
    /**
     * Optional parameters are appended only when non-empty, in the order source, user, version,
     * retry. For product "p" with only retry "1" set, the result is the base plus
     * "/list/get?product=p&retry=1".
     */
    private static String buildDispatchUrl(String productName, String appVersion, String source, String specifyUser, String retry)
    {
        StringBuilder builder = new StringBuilder();
        // The base comes from the push.dispatcher system property, with a built-in fallback when
        // it is unset.
        builder.append(System.getProperty("push.dispatcher", "http://dispatcher.example") + "/list/get");
        builder.append("?product=");
        builder.append(productName);
        
        if(!StringUtils2.isEmpty(source))
        {
            builder.append("&source=");
            builder.append(source);
        }
        
        if(!StringUtils2.isEmpty(specifyUser))
        {
            builder.append("&user=");
            builder.append(specifyUser);
        }
        
        if(!StringUtils2.isEmpty(appVersion))
        {
            builder.append("&version=");
            builder.append(appVersion);
        }
        
        if(!StringUtils2.isEmpty(retry))
        {
            builder.append("&retry=");
            builder.append(retry);
        }
        
        String dispatchUrl = builder.toString();
        Logger.debug("ConfigDispatcher",
                String.format("DispatchURL:%s", dispatchUrl));
        return dispatchUrl;
    }

    /**
     * Turns a response body of newline-separated "host" or "host:port" lines into PushConfig
     * entries for the current network. When at least one line is usable, the entry's list is
     * replaced, its retry count is reset and its refresh time is stamped. When no line is usable,
     * existing state is left as it was.
     */
    synchronized void parseResponse(String response)
    {
        Logger.debug("ConfigDispatcher", "parserResponse");

        // 返回的数据为空时不做处理
        if (!StringUtils2.isEmpty(response))
        {
            // 获取当前网络
            String currenNetType = getCurrentNetType(context);
            // 获取当前对应网络状态的分发器
            DispatchConfig dispatchConfig = configMap
                    .get(getDispatcherKey(context));
            // The first response on a network creates its entry here, and the entry is put into
            // configMap only once a usable line is found.
            if (dispatchConfig == null)
            {
                dispatchConfig = new DispatchConfig();
            }

            List<PushConfig> tempPushConfigList = new ArrayList<PushConfig>();

            if(dispatchConfig.isPushConfigListEmpty())
            {
                // 重建PushConfig对象列表
                tempPushConfigList = new ArrayList<PushConfig>();
            }

            String[] pushConfigIpStr = response.split("\n");
            for (int i = 0; i < pushConfigIpStr.length; i++)
            {
                String pushConfigIp = pushConfigIpStr[i];
                if (StringUtils2.isEmpty(pushConfigIp))
                {
                    Logger.debug("ConfigDispatcher",
                            "parserResponse response is empty and response:"
                                    + response);
                    continue;
                }

                // 创建对应的PushConfig对象
                PushConfig pushConfig = new PushConfig();
                pushConfig.setNetworkType(currenNetType);
                if(currenNetType.equals("wifi"))
                {
                    pushConfig.setWifiId(NetworkUtils.getWifiId(context));
                }
                
                String[] ipAddressOrDomain = pushConfigIp.split(":");
                // 未包含端口号时使用默认端口80
                if (ipAddressOrDomain.length > 0
                        && ipAddressOrDomain.length < 2)
                {
                    String ipAddress = ipAddressOrDomain[0];
                    if (!NetworkUtils.isValidIp(ipAddress))
                    {
                        Logger.debug("ConfigDispatcher",
                                String.format(
                                        "ip address is invalidate:%s",
                                        ipAddress));
                        continue;
                    }
                    
                    pushConfig.setServerIp(ipAddress);
                    pushConfig.setServerPort(80);
                }
                else if (ipAddressOrDomain.length >= 2)
                {
                    try
                    {
                        // A non-numeric port throws NumberFormatException, which is caught, and
                        // the line is skipped.
                        int serverPort = Integer
                                .parseInt(ipAddressOrDomain[1]);
                        pushConfig.setServerPort(serverPort);
                        pushConfig.setServerIp(ipAddressOrDomain[0]);
                    }
                    catch (Exception ex)
                    {
                        Logger.debug("ConfigDispatcher",
                                String.format(
                                        "port is invalidate:%s",
                                        ipAddressOrDomain[1]));
                        continue;
                    }
                }
                
                Logger.debug(
                        "ConfigDispatcher",
                        String.format("[add config ip:%s,port:%d]", pushConfig.getServerIp(), pushConfig.getServerPort()));
                
                tempPushConfigList.add(pushConfig);
            }

            // Returning here keeps any older list and its timestamp, so a response with no usable
            // line neither refreshes nor clears memory.
            if (tempPushConfigList == null || tempPushConfigList.isEmpty())
            {
                Logger.debug("ConfigDispatcher",
                        "parserResponse pushConfigList is isEmpty");
                return;
            }

            // 更新最后刷新时间
            dispatchConfig.setLastUpdateTime(android.os.SystemClock.elapsedRealtime());
            // 重置当前的重试次数
            dispatchConfig.setRetryCount(0);
            
            // Computed again rather than reused, so the entry lands under the key for the network
            // at parse time.
            String key = getDispatcherKey(context);
            
            Logger.debug("ConfigDispatcher", "parserResponse put dispatcherKey:" + key);
            
            configMap.put(key, dispatchConfig);
            
            // The list is replaced, not merged, so addresses absent from this response are
            // dropped.
            dispatchConfig.setPushConfigList(tempPushConfigList);
        }
    }

    private void requestConfigList(String productName, String specifyUser, String retry,
            final LoadCallback callback)
    {
        // Empty version and source values are left out of the URL by buildDispatchUrl.
        requestConfigListByHttp(productName, "", "", specifyUser, retry, callback);
    }

    /**
     * true means an HTTP response arrived and was parsed, not that it held a usable address.
     */
    interface LoadCallback
    {
        void onLoadFinished(boolean isSuccess);
    }

    /**
     * errorCode values used here are 0 for success, 1 for no network, 2 for an HTTP error and 3
     * when a response was parsed but gave no address. isSleepPending is passed through unchanged
     * from loadPushConfigure.
     */
    public interface ConfigLoadListener
    {
        void onConfigLoaded(DispatchConfig dispatchConfig,
                PushConfig pushConfig, boolean isSuccess, int errorCode,
                boolean isSleepPending);
    }

    private void requestConfigListByHttp(String productName, String appVersion, String source, String specifyUser, String retry,
            final LoadCallback callback)
    {
        String dispatchUrl = buildDispatchUrl(productName, appVersion, source, specifyUser, retry);
        Logger.debug("ConfigDispatcher", "getPushConfigListByHttp url:" + dispatchUrl);
        
        // The URL always begins with the base, so the request is always queued.
        if (!StringUtils2.isEmpty(dispatchUrl))
        {
            dispatchRequest = new StringRequest(dispatchUrl,
                    new HttpSuccessListener(
                            ConfigDispatcher.this, callback),
                    new HttpErrorListener(
                            ConfigDispatcher.this, callback));
            dispatchRequest.setTag(dispatchUrl);
            // With caching off, every load reaches the server instead of replaying an earlier
            // list.
            dispatchRequest.setShouldCache(false);
            requestQueue.add(dispatchRequest);
        }
    }

    /**
     * Returns null when the key has no entry, or when repeated failures or expiry have emptied the
     * list, or when it is empty; otherwise it returns a random element. isExpired clears the list
     * itself, so a stale list is gone after this call.
     */
    synchronized PushConfig getPushConfigFromMemory(String dispatcherKey)
    {
        Logger.debug("ConfigDispatcher", String.format("getPushConfigFromMemory dispatcherKey:%s", dispatcherKey));

        PushConfig pushConfig = null;
        DispatchConfig tempDispatchConfig = configMap.get(dispatcherKey);
        if (tempDispatchConfig == null)
        {
            Logger.debug("ConfigDispatcher",
                    "getPushConfigFromMemory can't found pushconfig,dispatcherKey:"
                            + dispatcherKey);
        }
        else
        {
            // 判断是否失败达到指定次数如果超过指定次数，则清空链接列表重新从服务器获取
            if (tempDispatchConfig.getRetryCount() > stackConfig
                    .getDispatcherIPMaxRetry())
            {
                tempDispatchConfig.pushConfigList.clear();
            }

            // 判断是否过期，如果过期需要重新从服务器拉取IP列表
            if (tempDispatchConfig.isExpired() || tempDispatchConfig.isPushConfigListEmpty())
            {
                return null;
            }

            // 选择一个IP返回
            int selectIndex = ServiceUtils
                    .randomInt(0,
                            tempDispatchConfig.pushConfigList.size() - 1);
            pushConfig = tempDispatchConfig.pushConfigList
                    .get(selectIndex);
            
            Logger.debug("ConfigDispatcher", String.format("getPushConfigFromMemory find %s,dispatcherKey:%s", pushConfig.toString(), dispatcherKey));
        }

        return pushConfig;
    }

    /**
     * Wi-Fi takes priority and yields "wifi". A type name ending in "wap", ignoring case, yields
     * "wap", and anything else, including an empty type, yields "other".
     */
    private static String getCurrentNetType(Context context)
    {
        Logger.debug("ConfigDispatcher", String.format("getCurrentNetType"));
        boolean currentWifiState = NetworkUtils
                .isWifi(context);
        String currentNetType = NetworkUtils.getNetworkType(context);

        if (currentWifiState)
        {
            Logger.debug("ConfigDispatcher",
                    String.format("getCurrentNetType now state is wifi"));
            return "wifi";
        }

        Logger.debug("ConfigDispatcher", String.format(
                "getCurrentNetType networkType:%s", currentNetType));

        if (!StringUtils2.isEmpty(currentNetType)
                && currentNetType.toLowerCase().endsWith("wap"))
        {
            return "wap";
        }

        // 对于目前不支持的网络类型返回为“不能识别”
        return "other";
    }

    /**
     * Appending the Wi-Fi id gives each access point its own list, e.g. "wifi:abc"; when no id is
     * available the key is plain "wifi". This must match PushConfig.getDispatcherKey so that
     * onConnected and onDisconnected find the entry.
     */
    private static String getDispatcherKey(Context context)
    {
        String currNetType = getCurrentNetType(context);
        if(currNetType.equals("wifi"))
        {
            String wifiId = NetworkUtils.getWifiId(context);
            if(!StringUtils2.isEmpty(wifiId))
            {
                currNetType += ":"+wifiId;
            }
        }
        
        Logger.debug("ConfigDispatcher", "getDispatcherKey : " + currNetType);
        
        return currNetType;
    }

    /**
     * Answers through the listener either at once (no network, or an address in memory) or later
     * from the network callback via LoadFinishedCallback. A null listener makes it return after
     * logging.
     */
    public synchronized void loadPushConfigure(ConfigLoadListener configLoadListener, boolean isSleepPending)
    {
        Logger.debug("ConfigDispatcher", "loadPushConfigure");

        if (configLoadListener == null)
        {
            Logger.error("ConfigDispatcher", "loadPushConfigure == null");
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context))
        {
            Logger.debug("ConfigDispatcher",
                    "loadPushConfigure network is disconnected");
            configLoadListener.onConfigLoaded(null,
                    null, false, 1, isSleepPending);
            return;
        }

        String dispatcherKey = getDispatcherKey(context);
        DispatchConfig dispatchConfig = configMap.get(dispatcherKey);

        // 如果重试次数可被分发次数整除则在地址后面追加"retry"
        String retry = "";
        // Each time the failure count reaches a positive multiple of the limit, this skips memory
        // and forces a fetch with retry=1. With the default of 3, counts 3 and 6 take this branch.
        // A count of 4 goes to memory instead, which clears the list since 4 > 3, returns null and
        // so triggers a fetch without the flag.
        if(dispatchConfig != null && dispatchConfig.getRetryCount() > 0 && (dispatchConfig.getRetryCount() % stackConfig.getDispatcherIPMaxRetry() == 0))
        {
            Logger.debug("ConfigDispatcher",
                    "need append \"retry\" to dispatcher url");
            retry = "1";
        }
        else
        {
            // 从内存中获取配置如果配置非空则回调成功
            PushConfig tempPushConfig = getPushConfigFromMemory(dispatcherKey);
            if (tempPushConfig != null)
            {
                // dispatchConfig here is the same entry that getPushConfigFromMemory read, since
                // both use dispatcherKey.
                configLoadListener.onConfigLoaded(dispatchConfig,
                        tempPushConfig, true, 0, isSleepPending);
                return;
            }
        }

        // 通过网络从服务器获取配置，完成后回调监听器
        requestConfigList(stackConfig.getProductName(), stackConfig.getDispatcherUser(), retry,
                new LoadFinishedCallback(
                        ConfigDispatcher.this, dispatcherKey,
                        configLoadListener, isSleepPending));
    }

    /**
     * Resetting to zero stops the list-clearing and retry-flag logic for this network until new
     * failures arrive.
     */
    public synchronized void onConnected(PushConfig pushConfig)
    {
        Logger.debug("ConfigDispatcher", "connected");

        if (pushConfig == null)
        {
            Logger.error("ConfigDispatcher", "onConnnected pushConfig is null");
            return;
        }

        DispatchConfig dispatchConfig = configMap.get(pushConfig
                .getDispatcherKey());

        if (dispatchConfig != null && pushConfig != null)
        {
            // 连接成功重置重试次数
            dispatchConfig.setRetryCount(0);
            Logger.debug("ConfigDispatcher", "current the retryCount : "
                    + dispatchConfig.getRetryCount());
        }
    }

    /**
     * Each call counts one failure against the entry found by the PushConfig's own key, and an
     * unknown key only logs.
     */
    public synchronized void onDisconnected(PushConfig pushConfig)
    {
        Logger.debug("ConfigDispatcher", "disconnected");

        if (pushConfig == null)
        {
            Logger.error("ConfigDispatcher", "onConnnected pushConfig is null");
            return;
        }

        DispatchConfig dispatchConfig = configMap.get(pushConfig
                    .getDispatcherKey());

        if (dispatchConfig != null && pushConfig != null)
        {
            // 重试次数累加
            dispatchConfig.setRetryCount(dispatchConfig.getRetryCount() + 1);
            Logger.debug("ConfigDispatcher",
                    String.format("retry count increased count:%d",
                            dispatchConfig.getRetryCount()));
        }
        else
        {
            if(dispatchConfig == null)
                Logger.debug("ConfigDispatcher", "onDisconnted dispatchConfig == null");
            if(pushConfig == null)
                Logger.debug("ConfigDispatcher", "pushConfig == null");
        }
        
        if(pushConfig != null)
        {
            Logger.debug("ConfigDispatcher", "PushConfig:"+pushConfig.toString());
            Logger.debug("ConfigDispatcher", "pushConfig.getDispatcherKey():"+pushConfig.getDispatcherKey());
        }
    }
}
