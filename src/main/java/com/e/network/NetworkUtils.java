/*
 * Static helpers that ask the platform ConnectivityManager about the device's connection. Each
 * method swallows every Throwable and falls back to its default, which is false, or 3 for
 * getNetworkType. So a null context or a missing service gives "not connected" instead of an
 * exception. isConnected and isAnyNetworkConnected scan all network entries and differ only in
 * whether a network that is still connecting counts. getNetworkType inspects just the active
 * network and buckets it into four codes, and isConnectedWithoutWifi combines isConnected with
 * that code.
 */
package com.e.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils
{

    public NetworkUtils()
    {
    }

    /**
     * Returns true at the first entry that reports a fully established connection; a null or empty
     * array leaves it false.
     */
    public static boolean isConnected(Context context)
    {
        boolean connected = false;
        try
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivitymanager != null)
            {
                android.net.NetworkInfo networks[] = connectivitymanager.getAllNetworkInfo();
                if (networks != null)
                {
                    int i = networks.length;
                    int j = 0;
                    do
                    {
                        if (j >= i)
                            break;
                        if (networks[j].isConnected())
                        {
                            connected = true;
                            break;
                        }
                        j++;
                    } while (true);
                }
            }
        }
        catch (Throwable throwable) { }
        return connected;
    }

    /**
     * Looks only at the Wi-Fi entry and also accepts a link that is still being set up, so it can
     * be true before traffic can flow.
     */
    public static boolean isWifiConnected(Context context)
    {
        boolean connected = false;
        try
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivitymanager != null)
            {
                android.net.NetworkInfo networkinfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkinfo != null)
                {
                    if (networkinfo.isConnectedOrConnecting())
                        connected = true;
                }
            }
        }
        catch (Throwable throwable) { }
        return connected;
    }

    /**
     * Same scan as isConnected, except that an entry that is still connecting already counts as
     * connected.
     */
    public static boolean isAnyNetworkConnected(Context context)
    {
        boolean connected = false;
        try
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivitymanager != null)
            {
                android.net.NetworkInfo networks[] = connectivitymanager.getAllNetworkInfo();
                if (networks != null)
                {
                    int i = networks.length;
                    int j = 0;
                    do
                    {
                        if (j >= i)
                            break;
                        if (networks[j].isConnectedOrConnecting())
                        {
                            connected = true;
                            break;
                        }
                        j++;
                    } while (true);
                }
            }
        }
        catch (Throwable throwable) { }
        return connected;
    }

    // 0: Wi-Fi, 1: fast mobile network, 2: slow or other network, 3: no network
    public static int getNetworkType(Context context)
    {
        // Starts at 3 (no network); a null or unavailable active network, or an exception thrown
        // before a type is chosen, leaves it at 3.
        byte networkType = 3;
        try
        {
            NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable())
            {
                int type = networkinfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI)
                {
                    networkType = 0;
                } else
                if (type == ConnectivityManager.TYPE_MOBILE)
                {
                    // Mobile subtypes are bucketed by speed: for example NETWORK_TYPE_EDGE gives 2
                    // and NETWORK_TYPE_LTE gives 1, while unknown and unlisted subtypes fall to 2.
                    switch (networkinfo.getSubtype())
                    {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        networkType = 2;
                        break;

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = 2;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = 1;
                        break;

                    default:
                        networkType = 2;
                        break;
                    }
                } else
                {
                    // Any transport that is neither Wi-Fi nor mobile counts as slow/other.
                    networkType = 2;
                }
            } else
            {
                networkType = 3;
            }
        }
        catch (Throwable throwable) { }
        return networkType;
    }

    public static boolean isConnectedWithoutWifi(Context context)
    {
        // Needs some connected entry and an active network that is not Wi-Fi: on LTE both checks
        // pass (type 1), giving true, while on Wi-Fi type 0 gives false.
        return isConnected(context) && getNetworkType(context) != 0;
    }
}
