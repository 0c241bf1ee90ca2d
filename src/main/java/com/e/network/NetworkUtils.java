package com.e.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{

    public NetworkUtils()
    {
    }

    public static boolean isConnected(Context context)
    {
        boolean flag = false;
        try
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
            if (connectivitymanager != null)
            {
                android.net.NetworkInfo anetworkinfo[] = connectivitymanager.getAllNetworkInfo();
                if (anetworkinfo != null)
                {
                    int i = anetworkinfo.length;
                    int j = 0;
                    do
                    {
                        if (j >= i)
                            break;
                        if (anetworkinfo[j].isConnected())
                        {
                            flag = true;
                            break;
                        }
                        j++;
                    } while (true);
                }
            }
        }
        catch (Throwable throwable) { }
        return flag;
    }

    public static boolean isWifiConnected(Context context)
    {
        boolean flag = false;
        try
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
            if (connectivitymanager != null)
            {
                android.net.NetworkInfo networkinfo = connectivitymanager.getNetworkInfo(1);
                if (networkinfo != null)
                {
                    boolean flag1 = networkinfo.isConnectedOrConnecting();
                    if (flag1)
                        flag = true;
                }
            }
        }
        catch (Throwable throwable) { }
        return flag;
    }

    public static boolean isAnyNetworkConnected(Context context)
    {
        boolean flag = false;
        try
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
            if (connectivitymanager != null)
            {
                android.net.NetworkInfo anetworkinfo[] = connectivitymanager.getAllNetworkInfo();
                if (anetworkinfo != null)
                {
                    int i = anetworkinfo.length;
                    int j = 0;
                    do
                    {
                        if (j >= i)
                            break;
                        if (anetworkinfo[j].isConnectedOrConnecting())
                        {
                            flag = true;
                            break;
                        }
                        j++;
                    } while (true);
                }
            }
        }
        catch (Throwable throwable) { }
        return flag;
    }

    // 0: Wi-Fi, 1: fast mobile network, 2: slow or other network, 3: no network
    public static int getNetworkType(Context context)
    {
        byte byte0 = 3;
        try
        {
            NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable())
            {
                int i = networkinfo.getType();
                if (i == 1)
                {
                    byte0 = 0;
                } else
                if (i == 0)
                {
                    switch (networkinfo.getSubtype())
                    {
                    case 0: // '\0'
                        byte0 = 2;
                        break;

                    case 1: // '\001'
                    case 2: // '\002'
                    case 4: // '\004'
                    case 7: // '\007'
                    case 11: // '\013'
                        byte0 = 2;
                        break;

                    case 3: // '\003'
                    case 5: // '\005'
                    case 6: // '\006'
                    case 8: // '\b'
                    case 9: // '\t'
                    case 10: // '\n'
                    case 12: // '\f'
                    case 13: // '\r'
                    case 14: // '\016'
                    case 15: // '\017'
                        byte0 = 1;
                        break;

                    default:
                        byte0 = 2;
                        break;
                    }
                } else
                {
                    byte0 = 2;
                }
            } else
            {
                byte0 = 3;
            }
        }
        catch (Throwable throwable) { }
        return byte0;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        return isConnected(context) && getNetworkType(context) != 0;
    }
}
