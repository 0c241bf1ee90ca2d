/*
 * Holds one client's identity and bind bookkeeping. The constructor fixes the app id, package,
 * user, product and Messenger for the object's life. The register id, bind state, send status,
 * bind success, bind time and rebind flag change only through their setters.
 */
package com.qihoo.pushsdk.term;

import android.os.Messenger;

/**
 * A client of the push service: its app id, the user and product it binds as, and the Messenger
 * that receives its payloads. bindState: 0 unbound, 1 binding, 3 bound.
 */
public class PushTerm {
    private final String appId;
    private String registerId;
    private String newRegisterId;
    private final String packageName;
    private final String user;
    private final String product;
    private final Messenger messenger;
    /**
     * Starts at 0 as an int field, so a new term counts as unbound until setBindState is called.
     */
    private int bindState;
    private int sendStatus;
    private boolean bindSuccess;
    private long bindTime;
    /**
     * Starts false; it turns true only when setNeedRebind(true) is called.
     */
    private boolean needRebind;

    /**
     * The register id may be null here and replaced later through setRegisterId. Every flag and
     * counter starts at its Java default.
     */
    public PushTerm(String appId, String registerId, String packageName, String user, String product,
            Messenger messenger) {
        this.appId = appId;
        this.registerId = registerId;
        this.packageName = packageName;
        this.user = user;
        this.product = product;
        this.messenger = messenger;
    }

    public String getAppId() {
        return appId;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getNewRegisterId() {
        return newRegisterId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUser() {
        return user;
    }

    public String getProduct() {
        return product;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public int getBindState() {
        return bindState;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setBindSuccess(boolean bindSuccess) {
        this.bindSuccess = bindSuccess;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public boolean isNeedRebind() {
        return needRebind;
    }

    public void setNeedRebind(boolean needRebind) {
        this.needRebind = needRebind;
    }
}
