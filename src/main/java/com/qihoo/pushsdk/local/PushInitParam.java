package com.qihoo.pushsdk.local;

/**
 * What push was started with: the client's app id, and the user and product it binds as.
 */
public class PushInitParam {
    final String appId;
    final String user;
    final String product;

    public PushInitParam(String appId, String user, String product) {
        this.appId = appId;
        this.user = user;
        this.product = product;
    }
}
