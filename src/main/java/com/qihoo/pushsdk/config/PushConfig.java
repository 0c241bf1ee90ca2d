/*
 * Describes one push server address: its host, its port, the network it was found on, and a
 * heartbeat timeout chosen from StackConfig by that network type.
 */
package com.qihoo.pushsdk.config;

import com.qihoo.pushsdk.util.StringUtils2;

/**
 * 推送配置对象
 */
public class PushConfig
{
    // 网络类型
    private String networkType;
    // 连接地址
    private String serverIp;
    // 端口
    private int serverPort;
    // 心跳超时,单位毫秒
    private long heartBeatTimeOut;
    
    private String wifiId;

    private void setHeartBeatTimeOut(long heartBeatTimeOut)
    {
        this.heartBeatTimeOut = heartBeatTimeOut;
    }

    public String getServerIp()
    {
        return serverIp;
    }

    public void setServerPort(int serverPort)
    {
        this.serverPort = serverPort;
    }

    public void setServerIp(String serverIp)
    {
        this.serverIp = serverIp;
    }

    public int getServerPort()
    {
        return serverPort;
    }

    /**
     * An empty type is ignored and leaves the previous type and timeout in place. "wifi" takes the
     * Wi-Fi timeout (300000 ms by default), "wap" takes the wap one (60000 ms), and anything else
     * takes the other one (180000 ms).
     */
    public void setNetworkType(String networkType)
    {
        if (StringUtils2.isEmpty(networkType))
            return;

        this.networkType = networkType;
        if (networkType.equals("wifi"))
        {
            setHeartBeatTimeOut(StackConfig.getInstance()
                    .getWifiRemoteCheckTimeOut());
        }
        else if (networkType.equals("wap"))
        {
            setHeartBeatTimeOut(StackConfig.getInstance()
                    .getWapRemoteCheckTimeOut());
        }
        else
        {
            setHeartBeatTimeOut(StackConfig.getInstance()
                    .getOtherRemoteCheckTimeOut());
        }
    }

    public long getHeartBeatTimeOut()
    {
        return heartBeatTimeOut;
    }
    
    public void setWifiId(String wifiId)
    {
        this.wifiId = wifiId;
    }
    
    /**
     * Rebuilds the key that ConfigDispatcher stored the entry under, e.g. "wifi:abc" for Wi-Fi
     * with id "abc", or "wap". networkType must have been set first.
     */
    public String getDispatcherKey()
    {
        if(networkType.equals("wifi") && !StringUtils2.isEmpty(wifiId))
        {
            return "wifi"+":"+wifiId;
        }
        return networkType;
    }

    @Override
    public String toString()
    {
        String prefix = "[PushConfig ";
        String pushConfigInfoStr = String
                .format("networkType:%s,serverIp:%s,serverPort:%d,HeartBeatTimeOut:%d",
                        networkType, serverIp, serverPort, heartBeatTimeOut);
        String suffix = "]";
        return prefix + pushConfigInfoStr + suffix;
    }
}
