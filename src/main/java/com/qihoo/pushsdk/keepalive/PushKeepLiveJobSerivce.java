/*
 * Runs when any of the four keepalive jobs fires and starts push again with the parameters held by
 * KeepaliveManager. The job ids and the two 120000 ms intervals are read by PushJobServiceHelper
 * when it builds the jobs.
 */
package com.qihoo.pushsdk.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.qihoo.pushsdk.log.Logger;
import com.qihoo.pushsdk.local.ResultCallback;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushKeepLiveJobSerivce extends JobService {
    private static final String TAG = "PushKeepLiveJobSerivce";

    public static final int PERIODIC_JOB_ID = 1;
    public static final int CHARGING_JOB_ID = 2;
    public static final int IDLE_JOB_ID = 3;
    public static final int UNMETERED_NETWORK_JOB_ID = 4;
    public static final long PERIODIC_TIME = 120000L;
    public static final long DELAY_TIME = 120000L;

    /**
     * Static and null until the first onStartJob fetches the singleton.
     */
    private static KeepaliveManager keepaliveManager;

    private void workJob(JobParameters params) {
        Logger.log(TAG, "workJob");
        // A singleton newly built in this process holds null until updatePushInitParam runs, and
        // then the job only logs.
        if (keepaliveManager.getPushInitParam() != null) {
            ResultCallback.startPush(this.getApplicationContext(), keepaliveManager.getPushInitParam());
        } else {
            Logger.log(TAG, "workJob keepaliveManager.getPushInitParam() is null");
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.log(TAG, "onStartJob");
        if (keepaliveManager == null) {
            keepaliveManager = KeepaliveManager.getInstance(this.getApplicationContext());
        }
        workJob(params);
        // False marks the work as already finished, so the scheduler releases the job at once; the
        // periodic job still comes back on its own schedule.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.log(TAG, "onStopJob");
        return false;
    }


}
