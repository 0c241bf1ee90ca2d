/*
 * Static wrapper around one shared WeChat IWXAPI for login and sharing. initApi must run first,
 * because every other method except createThumbnail dereferences the static api field;
 * WXEntryActivity calls it in onCreate. The share and login methods first check that WeChat is
 * installed and otherwise show a toast. A share builds a WXMediaMessage with a thumbnail, wraps it
 * in a SendMessageToWX.Req aimed at either the timeline or a chat, and sends it. Results come back
 * through handleIntent to an IWXAPIEventHandler.
 */
package com.zenvaren.albumapp.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.util.AppUtil;

/**
 * 类名: WXApiHelper.java
 * 功能描述：微信api调用
 * 
 */
public class WXApiHelper { 
	/**
	 * Null until initApi runs. Each initApi call replaces it, so the context from the latest call
	 * is the one held.
	 */
	private static IWXAPI api;

	public static void initApi(Context context) {
		// The third argument is the SDK's checkSignature flag, passed here as false.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * 分享网页
	 * @param webpageUrl 网页链接
	 * @param thumb 缩略图
	 * @param title 标题
	 * @param description 描述
	 */
	public static void shareWebpage(Context context, String webpageUrl, Bitmap thumb, String title, String description, boolean toTimeline) {
		if (api.isWXAppInstalled()) {
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;

			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			// 设置缩略图
			if (thumb != null && !thumb.isRecycled()) {
				int THUMB_SIZE = 150;
				int w = (int) (thumb.getWidth() / (thumb.getHeight() / (float) THUMB_SIZE));
				// createThumbnail crops the centre square and scales it to 150x150. For example, a
				// 600x400 image gives a 400x400 crop starting at x=100.
				msg.setThumbImage(createThumbnail(thumb));
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());// 标识该消息唯一性
			req.message = msg;

			// true sends to WXSceneTimeline and false sends to WXSceneSession, the same choice
			// shareImage makes.
			if (toTimeline) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			// 调用api接口发送数据到微信
			api.sendReq(req);
		}else{
			AppUtil.showToast(context, "\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\uff01", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 处理Activity回调
	 * @param intent
	 * @param eventHandler
	 */
	public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler){
		// Parses an intent coming back from WeChat and dispatches it to the handler's onReq or
		// onResp. It throws a NullPointerException if initApi has not run.
		api.handleIntent(intent, eventHandler);
	}
	
	public static boolean isWeChatInstalled(){
		 return api.isWXAppInstalled();
	}
	
	/**
	 * 发起微信登录授权请求
	 * @param context
	 */
	public static boolean loginWithWeChat(Context context) {
		// Returns true only when WeChat is installed and sendReq accepts the request. The
		// authorization code arrives later, in WXEntryActivity.onResp.
		boolean sent = false;
		if (api.isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
	        req.scope = "snsapi_userinfo";
	        // WXEntryActivity.onResp compares the returned state with this exact string, ignoring
	        // case, before it accepts a code.
	        req.state = "wechat_sdk_get_login_code";
	        sent = api.sendReq(req);
		}else{
			AppUtil.showToast(context, "\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1",Toast.LENGTH_SHORT);
		}
		return sent;
	}
	
	/**
	 * Crops bm to a centred square the size of its shorter side, then scales that square to
	 * 150x150 with filtering. For 400x600: wh=400, x=0 and y=(600-400)/2=100, so rows 100 to 499
	 * are kept. A square input is kept whole from (0,0).
	 */
	public static Bitmap createThumbnail(Bitmap bm) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		int newWidth = 150;
		int newHeight = 150;
		int wh;
		if (width > height) {
			wh = height;
		} else {
			wh = width;
		}
		int x = 0;
		int y = 0;
		if (width > height) {
			x = (width - height) / 2;
		} else {
			y = (height - width) / 2;
		}
		Bitmap src = Bitmap.createBitmap(bm, x, y, wh, wh, null, false);
		return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
	}

	/**
	 * 分享Image
	 * 
	 * @param context
	 * @param imgPath
	 * @param toTimeline
	 *            分享到朋友圈:true 分享给朋友： false
	 */
	public static void shareImage(Context context, String imgPath, Boolean toTimeline) {
		if (api.isWXAppInstalled()) {

			// 初始化一个WXImageObject对象
			Bitmap temp = BitmapFactory.decodeFile(imgPath);
			// A missing or undecodable file ends the share silently, with no toast.
			if (temp == null) {
				return;
			}
			// Scaled to 500x500 whatever the aspect ratio, so a non-square image is stretched.
			Bitmap bmp = Bitmap.createScaledBitmap(temp, 500, 500, true);
			WXImageObject imgObj = new WXImageObject(bmp);

			// 用WXImageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// 设置缩略图
			Bitmap thumb = Bitmap.createScaledBitmap(temp, 75, 75, true);
			// The decoded bitmap is recycled only after both scaled copies have been made from it,
			// and not when the thumb scale returned it unchanged.
			if (thumb != temp) temp.recycle();
			msg.setThumbImage(thumb);

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());// 标识该消息唯一性
			req.message = msg;

			if (toTimeline) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			// 调用api接口发送数据到微信
			if (!api.sendReq(req)) {
				// The send result goes only to the verbose log under the tag "test"; the caller
				// gets nothing back.
				LogUtil.verbose("test", "\u53d1\u9001\u5931\u8d25");
			} else {
				LogUtil.verbose("test", "\u53d1\u9001\u6210\u529f");
			}
		}else{
			AppUtil.showToast(context, "\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\uff01", Toast.LENGTH_SHORT);
		}
	}
}
