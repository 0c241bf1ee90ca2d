/*
 * Turns a Volley request failure into a failed LoadCallback, which LoadFinishedCallback reports as
 * error code 2. Nothing in memory changes on this path.
 */
package com.qihoo.pushsdk.config;

import com.qihoo.pushsdk.util.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class HttpErrorListener implements Response.ErrorListener
{

    final ConfigDispatcher owner;
    final ConfigDispatcher.LoadCallback callback;

    HttpErrorListener(ConfigDispatcher configDispatcher, ConfigDispatcher.LoadCallback loadCallback)
    {
        owner = configDispatcher;
        callback = loadCallback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        Logger.debug("ConfigDispatcher",
                "getPushConfigListByHttp error:" + error.toString());
        callback.onLoadFinished(false);
    }
}
