/*
 * Stand-in for the Weibo SDK's share API under the shortened names the app calls
 * (com.sina.weibo.sdk.api.a.f). The Weibo client counts as installed when the package manager
 * knows "com.sina.weibo" (a run installs it through Robolectric's shadow); its version code is
 * the API level that c() reports. A share sends nothing anywhere: the client's reply, with the
 * code the run chooses in shareResult (0 shared, 1 cancelled, 2 failed), comes back to the
 * sharing activity as a new intent, which the app hands to a(intent, handler).
 */
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class f {
    /** The code of the next share's reply: 0 shared, 1 cancelled, 2 failed. */
    public static int shareResult = 0;

    private static final String PACKAGE = "com.sina.weibo";
    private static final String EXTRA_CODE = "_weibo_resp_errcode";
    private static final String EXTRA_MESSAGE = "_weibo_resp_errstr";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private final Context context;

    f(Context context) {
        this.context = context;
    }

    private PackageInfo client() {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the Weibo client is installed. */
    public boolean a() {
        return client() != null;
    }

    /** Whether the installed client takes share requests. */
    public boolean b() {
        return a();
    }

    /** The installed client's API level, its version code; 0 when none is installed. */
    public int c() {
        PackageInfo info = client();
        return info == null ? 0 : info.versionCode;
    }

    /** Registers the app with the client; true when there is a client to register with. */
    public boolean d() {
        return a();
    }

    /** Sends a share request; its reply comes back to the activity as a new intent. */
    public boolean a(Activity activity, h request) {
        if (!a()) {
            return false;
        }
        String[] messages = {"shared", "cancelled", "failed"};
        int code = shareResult;
        Intent reply = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_CODE, code)
                .putExtra(EXTRA_MESSAGE, code >= 0 && code < messages.length ? messages[code] : "")
                .putExtra(EXTRA_TRANSACTION, request.a);
        activity.startActivity(reply);
        return true;
    }

    /** Hands a client's reply in the intent to handler; false when the intent holds none. */
    public boolean a(Intent intent, e.a handler) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
            return false;
        }
        handler.a(new c(intent.getStringExtra(EXTRA_TRANSACTION), intent.getIntExtra(EXTRA_CODE, 2),
                intent.getStringExtra(EXTRA_MESSAGE)));
        return true;
    }
}
