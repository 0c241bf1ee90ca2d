/*
 * Sends content to QQ: each share method fills a Bundle with req_type, text fields and an app
 * name, then passes it with a new ShareListener to the static tencent client. initTencent must be
 * called before any share method, since tencent starts null.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.QQApi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.tauth.c;
import com.tencent.tauth.d;

public class QQShareHelper {
	public static c tencent = null;
	private static com.tencent.connect.c.a shareApi = null;

	public static void shareWebPageBitmap(Activity activity, String url,
			Bitmap btmp, String title, String summary, boolean bflyCircle) {
		final Bundle param = new Bundle();
		// shareWebPageBitmap and shareWebPageUrl send the same keys with req_type 1, the latter
		// also adding imageUrl; shareLocalImage sends req_type 5 with imageLocalUrl instead. In
		// all three, cflag is included only when bflyCircle is true.
		param.putInt("req_type", 1);
		param.putString("targetUrl", url);
		param.putString("title", title);
		param.putString("summary", summary);
		param.putString("appName", "返回相册");
		if (bflyCircle)
			param.putInt("cflag", 1);
		tencent.a(activity, param, new ShareListener());
	}

	public static void shareLocalImage(final Activity activity, String path,
			Boolean bflyCircle) {
		Bundle params = new Bundle();
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", path);
		params.putString("appName", "返回应用");
		if (bflyCircle)
			params.putInt("cflag", 1);
		tencent.a(activity, params, new ShareListener());
	}

	public static void shareWebPageUrl(Activity activity, String url,
			String objurl, String title, String summary, boolean bflyCircle) {
		final Bundle param = new Bundle();
		param.putInt("req_type", 1);
		param.putString("targetUrl", url);
		param.putString("title", title);
		param.putString("summary", summary);
		param.putString("appName", "返回相册");
		param.putString("imageUrl", objurl);
		if (bflyCircle)
			param.putInt("cflag", 1);
		tencent.a(activity, param, new ShareListener());
	}

	public static void initTencent(Context context) {
		// Each call replaces any previous client.
		tencent = c.a("YOUR_QQ_APP_ID", context);
	}

	public static class ShareListener implements com.tencent.tauth.b {
		@Override
		public void a(d e) {
			String msg = e.b;
			String detail = e.c;
			int errCode = e.a;
		}

		@Override
		public void b() {
		}

		@Override
		public void a(Object response) {
			String msg = response.toString() + "----------";
		}
	}
}
