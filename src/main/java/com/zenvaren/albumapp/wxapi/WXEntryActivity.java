/*
 * Screen the WeChat SDK opens to deliver results. It initializes WXApiHelper and passes the launch
 * intent, or a new one, to handleIntent. A login SendAuth.Resp either broadcasts the authorization
 * code under the action com.album.login.WX or reports a cancel through LoginManager. Other
 * responses, and login responses that match neither case, fall through to the error-code switch,
 * which may show a toast before finishing.
 */
package com.zenvaren.albumapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.StatAgentActivity;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;

public class WXEntryActivity extends StatAgentActivity implements IWXAPIEventHandler{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WXApiHelper.initApi(this);
		// If handling the launch intent throws, the screen closes instead of crashing.
		try {
			WXApiHelper.handleIntent(getIntent(), this);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent.
		setIntent(intent);
		WXApiHelper.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		// Every request type simply finishes the screen.
		switch (req.getType()) {
		default:
			finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp == true) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			// Any exception, such as a null state inside compareToIgnoreCase, becomes a cancel
			// broadcast and closes the screen.
			try {
				if (BaseResp.ErrCode.ERR_USER_CANCEL == authResp.errCode) {
					LoginManager.getInstance().broadcastLogCancel();
					finish();
					return;
				} else if (authResp.errCode == BaseResp.ErrCode.ERR_OK && authResp.state.compareToIgnoreCase("wechat_sdk_get_login_code")==0 && !TextUtils.isEmpty(authResp.code)) {
					LoginManager.getInstance().broadcastLogStart();
					// 发送广播，让主界面结束对话框，并开启上传 微信 code
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
					Intent intent = new Intent("com.album.login.WX");
					intent.putExtra("code_WX", authResp.code);
					localBroadcastManager.sendBroadcast(intent);
					
					finish();
					return;
				} else {
					// Reports the cancel but does not return, so the switch below still runs and
					// may show a toast before finishing.
					LoginManager.getInstance().broadcastLogCancel();
				}
			} catch (Exception e) {
				LoginManager.getInstance().broadcastLogCancel();
				finish();
				return;
			}
		}

		// OK and user cancel close quietly. Code -4 gets its own fixed toast. Any other code shows
		// the code, errStr and the response's toString.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case -4:
			AppUtil.showToast(this, "\u53d1\u9001\u5931\u8d25", Toast.LENGTH_LONG);
			break;
		default:
			AppUtil.showToast(this, "\u672a\u77e5\u9519\u8bef\uff1a\uff1a"+resp.errCode+resp.errStr+resp.toString(), Toast.LENGTH_LONG);
			break;
		}
		finish();
	}
}
