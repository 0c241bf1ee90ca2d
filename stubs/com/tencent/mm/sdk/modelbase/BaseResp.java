/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's reply, with its
 * code (ErrCode) and message.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    @Override
    public String toString() {
        return "errCode=" + errCode + " errStr=" + errStr + " transaction=" + transaction;
    }
}
