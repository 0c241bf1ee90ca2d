/*
 * Holds one process-wide manager that switches two keepalive routes on or off and stores the push
 * start parameters for later use. The job route goes through initJobService, which either disables
 * the job service component below API level 21 or passes the flag to PushJobServiceHelper.init.
 * The account route sets the sync and authenticator service components to the same state and, when
 * enabling, asks AccountHelper to add the push account. A scheduled job reads the stored
 * parameters, so updatePushInitParam must have run in that process before a job fires, or push is
 * not started.
 */
package com.qihoo.pushsdk.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qihoo.pushsdk.log.Logger;
import com.qihoo.pushsdk.keepalive.account.AccountHelper;
import com.qihoo.pushsdk.keepalive.account.AuthenticationService;
import com.qihoo.pushsdk.keepalive.account.SyncService;
import com.qihoo.pushsdk.local.PushInitParam;

public class KeepaliveManager {

    private static final String TAG = "KeepaliveManager";
    private Context mContext;
    /**
     * Volatile is what makes the double-checked locking in getInstance work, so another thread
     * never sees a partly built instance.
     */
    private static volatile KeepaliveManager mInstance;
    private PushInitParam mPushInitParam;

    /**
     * 单例
     */
    public static KeepaliveManager getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from building two instances. Only the first
        // caller's context is kept; later contexts are ignored.
        if (mInstance == null) {
            synchronized (KeepaliveManager.class) {
                if (mInstance == null) {
                    mInstance = new KeepaliveManager(context);
                }
            }
        }
        return mInstance;
    }

    private KeepaliveManager(Context context)
    {
        // Kept as given: the account path always calls getApplicationContext on it, while the job
        // path uses it directly.
        this.mContext = context;
    }

    /**
     * 控制服务启动关闭
     */
    public void enableJobServiceKeepAlive(boolean enable) {
        Logger.log(TAG, String.format("enableJobServiceKeepAlive enable:%b", enable));
        initJobService(mContext, enable);
    }

    /**
     * 控制服务启动关闭
     */
    public void enableAccountSyncKeepAlive(boolean enable) {
        Logger.log(TAG, String.format("enableAccountSyncKeepAlive enable:%b",enable));
        // Component state is set in both cases, but only enabling adds the account and its
        // periodic sync; disabling leaves an existing account in place.
        setAccountSyncEnable(enable);
        if (enable) {
            Logger.log(TAG, "enableAccountSyncKeepAlive addPushAccount");
            AccountHelper.addPushAccount(mContext);
        }
    }

    /**
     * 开启/停止 jobservice 进行保活
     */
    private static void initJobService(Context context, boolean enable) {
        // Any Throwable is printed and swallowed, so the caller gets no sign that the change
        // failed.
        try {
            // There is no JobScheduler below API 21, so here the job service component is disabled
            // whatever enable is.
            if (Build.VERSION.SDK_INT < 21) {
                ComponentName receiver = new ComponentName(context.getPackageName(), PushKeepLiveJobSerivce.class.getName());
                PackageManager pm = context.getPackageManager();
                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }else{
                PushJobServiceHelper.init(context, enable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启/停止 账号sync 进行保活
     */
    private boolean setAccountSyncEnable(boolean enable) {
        try {
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            ComponentName syncServiceName = new ComponentName(mContext.getApplicationContext().getPackageName(),
                    SyncService.class.getName());

            // The same state goes to both components so the sync and authenticator services are
            // always switched together.
            int state;
            if (enable) {
                state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            } else {
                state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            }
            pm.setComponentEnabledSetting(syncServiceName, state, PackageManager.DONT_KILL_APP);
            ComponentName authenticatorServiceName = new ComponentName(mContext.getApplicationContext().getPackageName(), AuthenticationService.class.getName());
            pm.setComponentEnabledSetting(authenticatorServiceName, state, PackageManager.DONT_KILL_APP);
            return true;
        } catch (Exception e) {
            Logger.log(TAG, e.getLocalizedMessage(), e);
            return true;
        }
    }

    /**
     * Synchronized with updatePushInitParam so a value set on one thread is seen by a job running
     * on another.
     */
    public synchronized PushInitParam getPushInitParam() {
        return mPushInitParam;
    }

    public synchronized void updatePushInitParam(PushInitParam pushInitParam) {
        this.mPushInitParam = pushInitParam;
    }

}
