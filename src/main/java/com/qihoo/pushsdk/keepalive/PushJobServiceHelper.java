/*
 * Turns the keepalive JobService component on or off and keeps its four jobs scheduled or
 * cancelled to match. init forwards to enableOrNot, which first sets the component's enabled state
 * and then either schedules all four job ids or cancels them; each step has its own catch, so a
 * failure in the first does not stop the second. schedule builds one persistent JobInfo per id,
 * with the id choosing its constraint. Each method does nothing below API level 21.
 */
package com.qihoo.pushsdk.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.qihoo.pushsdk.log.Logger;

public class PushJobServiceHelper {
    private static final String TAG = "PushJobServiceHelper";

    private static void enableOrDisableService(Context context, boolean enable) {
        PackageManager pm = context.getPackageManager();
        ComponentName receiver = new ComponentName(context.getPackageName(), PushKeepLiveJobSerivce.class.getName());
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        if (pm != null) {
            pm.setComponentEnabledSetting(receiver, enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @TargetApi(21)
    public static void enableOrNot(boolean enable, Context context) {
        if (Build.VERSION.SDK_INT < 21) {
        } else {
            try {
                enableOrDisableService(context, enable);
            } catch (Throwable e) {
                Logger.log(TAG, "PushKeepLiveJobSerivce.enableOrNot() PushKeepLiveJobSerivce error, e=" + e.getMessage());
            }
            if (enable) {
                try {
                    scheduleJobs(context);
                } catch (Throwable e) {
                    Logger.log(TAG, "PushKeepLiveJobSerivce.enableOrNot() PushKeepLiveJobSerivce.scheduleJobs error, e=" + e.getMessage(), e);
                }
            } else {
                try {
                    // If the service lookup yields null, the first cancel call throws and the
                    // catch logs it, so no job is cancelled.
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // Only the keepalive jobs, ids 1 to 4, are cancelled.
                    for (int jobId = 1; jobId <= 4; jobId++) {
                        jobScheduler.cancel(jobId);
                    }
                } catch (Throwable e) {
                    Logger.logError(TAG, "PushKeepLiveJobSerivce.enableOrNot() jobScheduler.cancelAll error, e=" + e.getMessage());
                }
            }
        }
    }

    @TargetApi(21)
    public static void init(Context context, boolean enable) {
        if (Build.VERSION.SDK_INT < 21) {
        } else {
            enableOrNot(enable, context);
        }
    }

    @TargetApi(21)
    static void schedule(int jobId, Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Log.d(TAG, "scheduleJob(): JobId=" + jobId);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // schedule has no catch of its own: a null scheduler returns quietly, but any other
        // exception reaches scheduleJobs, skips the ids after it, and is logged by enableOrNot.
        if (jobScheduler == null) {
            Log.d(TAG, "PushKeepLiveJobSerivce.schedule() jobScheduler is null");
            return;
        }
        ComponentName componentName = new ComponentName(context.getPackageName(), PushKeepLiveJobSerivce.class.getName());
        JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
        // Id 1 repeats every PERIODIC_TIME, 120000 ms or two minutes; ids 2, 3 and 4 wait at least
        // DELAY_TIME, also 120000 ms, and then also need charging, an idle device or an unmetered
        // network; any other id gets no constraint here.
        switch (jobId) {
            case PushKeepLiveJobSerivce.PERIODIC_JOB_ID:
                builder.setPeriodic(PushKeepLiveJobSerivce.PERIODIC_TIME);
                break;
            case PushKeepLiveJobSerivce.CHARGING_JOB_ID:
                builder.setMinimumLatency(PushKeepLiveJobSerivce.DELAY_TIME);
                builder.setRequiresCharging(true);
                break;
            case PushKeepLiveJobSerivce.IDLE_JOB_ID:
                builder.setMinimumLatency(PushKeepLiveJobSerivce.DELAY_TIME);
                builder.setRequiresDeviceIdle(true);
                break;
            case PushKeepLiveJobSerivce.UNMETERED_NETWORK_JOB_ID:
                builder.setMinimumLatency(PushKeepLiveJobSerivce.DELAY_TIME);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                break;
            default:
                break;
        }
        // Persisted jobs survive a reboot, which the platform allows only when the app holds the
        // RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);
        // JobScheduler returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), and a failure is only
        // logged; scheduling an id that is already pending replaces that job, so repeated enabling
        // does not stack copies.
        int result = jobScheduler.schedule(builder.build());
        if (result <= 0) {
            Log.d(TAG, "KLServiceHelper.schedule() jobScheduler.schedule result <= 0");
        }
    }

    @TargetApi(21)
    private static void scheduleJobs(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
        } else {
            // Called in id order 1 to 4, matching the ids that enableOrNot cancels.
            schedule(PushKeepLiveJobSerivce.PERIODIC_JOB_ID, context);
            schedule(PushKeepLiveJobSerivce.CHARGING_JOB_ID, context);
            schedule(PushKeepLiveJobSerivce.IDLE_JOB_ID, context);
            schedule(PushKeepLiveJobSerivce.UNMETERED_NETWORK_JOB_ID, context);
        }
    }
}
