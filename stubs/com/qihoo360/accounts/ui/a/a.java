/*
 * Stand-in for the 360 account SDK's sign-in screen under the shortened names the app extends
 * (com.qihoo360.accounts.ui.a.a). There is no account service here and no form (so the settings
 * bundle that the app gives in c() shapes nothing): once created, the screen answers with the
 * outcome that the run chooses in the statics below (a test or the start sets them): GRANT hands
 * account to c(account), FAIL calls c(type, code, message), CANCEL closes the screen as a user
 * backing out.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.a.a.b.b;

public class a extends Activity {
    public static final int GRANT = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    /** What the next sign-in answers: GRANT, CANCEL or FAIL. */
    public static int outcome = GRANT;
    /** The account that a granted sign-in hands over. */
    public static b account = new b();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int chosen = outcome;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (chosen == GRANT) {
                    c(account);
                } else if (chosen == FAIL) {
                    if (!c(1, -1, "sign-in refused")) {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /** The app's settings bundle for the sign-in. */
    protected Bundle c() {
        return new Bundle();
    }

    /** A signed-in account. */
    public void c(b account) {
        finish();
    }

    /** A failed sign-in; true when the app has handled it. */
    public boolean c(int errorType, int errorCode, String errorMessage) {
        return false;
    }

    /** A registered account. */
    public void d(b account) {
    }

    /** Closes what the sign-in shows while it works; the stand-in shows nothing. */
    public void a() {
    }
}
