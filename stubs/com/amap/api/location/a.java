/*
 * Stand-in for the AMap location SDK's client under the shortened names the app calls
 * (com.amap.api.location.a): AMapLocationClient, with a(options) for its options.
 */
package com.amap.api.location;

import android.content.Context;

public class a extends AMapLocationClient {
    public a(Context context) {
        super(context);
    }

    public void a(b option) {
        setLocationOption(option);
    }
}
