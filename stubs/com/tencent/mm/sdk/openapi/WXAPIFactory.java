/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory and the API it makes).
 * WeChat counts as installed when the package manager knows "com.tencent.mm" (a run installs it
 * through Robolectric's shadow). A request reaches no WeChat: its reply, with the code the run
 * chooses in errCode (BaseResp.ErrCode: 0 done, -2 cancelled, others failed) and, for a granted
 * sign-in, the code in signInCode, is sent to the app's WeChat entry screen
 * (<package>.wxapi.WXEntryActivity) as WeChat sends it, and handleIntent hands it to the screen.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    /** The code of the next reply (BaseResp.ErrCode). */
    public static int errCode = BaseResp.ErrCode.ERR_OK;
    /** The sign-in code that a granted WeChat sign-in hands over. */
    public static String signInCode = "wechat-user";

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_MESSAGE = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            public boolean registerApp(String id) {
                registered = true;
                return true;
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendReq(BaseReq req) {
                if (!registered || !isWXAppInstalled()) {
                    return false;
                }
                int code = errCode;
                Intent reply = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(EXTRA_TYPE, req.getType())
                        .putExtra(EXTRA_CODE, code)
                        .putExtra(EXTRA_MESSAGE, code == BaseResp.ErrCode.ERR_OK ? "" : "refused")
                        .putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    reply.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
                    if (code == BaseResp.ErrCode.ERR_OK) {
                        reply.putExtra(EXTRA_AUTH_CODE, signInCode);
                    }
                }
                if (!(context instanceof Activity)) {
                    reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(reply);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                    resp = auth;
                } else {
                    resp = new BaseResp();
                }
                resp.errCode = intent.getIntExtra(EXTRA_CODE, 0);
                resp.errStr = intent.getStringExtra(EXTRA_MESSAGE);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
