/*
 * Passes a Volley response body to the owner's parseResponse, then reports success to the
 * LoadCallback.
 */
package com.qihoo.pushsdk.config;

import com.qihoo.pushsdk.util.Logger;
import com.android.volley.Response;

class HttpSuccessListener implements Response.Listener<String>
{

    final ConfigDispatcher owner;
    final ConfigDispatcher.LoadCallback callback;

    HttpSuccessListener(ConfigDispatcher configDispatcher, ConfigDispatcher.LoadCallback loadCallback)
    {
        owner = configDispatcher;
        callback = loadCallback;
    }

    @Override
    public void onResponse(String response)
    {
        Logger.debug("ConfigDispatcher",
                "getPushConfigListByHttp response:" + response);
        // Parsing runs first so that the callback's memory lookup sees the new list.
        owner.parseResponse(response);
        callback.onLoadFinished(true);
    }
}
