/*
 * Runs a TaskCallback's processQueue on an AsyncTask thread and forwards the int result to the
 * callback's onResult, and progress to its onProgress, on the main thread. Each run needs a new
 * instance, because an AsyncTask executes once. The context is held weakly by WeakTaskBase; if it
 * has been collected, neither processQueue nor onResult runs.
 */
package com.zenvaren.albumapp.config;

import android.content.Context;
import android.os.Build;

public class AddressTask extends WeakTaskBase<String, Integer, Integer, Context> {

    protected TaskCallback listener;

    public AddressTask(Context context) {
        super(context);
    }

    @Override
    protected Integer runTask(Context context, String... strings) {
        return this.listener != null ? this.listener.processQueue(context) : -1;
    }

    @Override
    protected void onFinished(Context context, Integer error) {
        if (this.listener != null) {
            this.listener.onResult(error, context);
        }
    }

    @Override
    protected void onProgressUpdated(Context context, Integer... progress) {
        if (this.listener != null) {
            this.listener.onProgress(progress[0], context);
        }
    }

    public void start(TaskCallback callback) {
    	this.listener = callback;
    	// From API 11, the thread-pool executor lets this task run beside other AsyncTasks instead
    	// of on the serial default executor.
    	if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, "");
        } else {
            execute("");
        }
    }

    public static interface TaskCallback {
        int processQueue(Context context);
        void onResult(int error, Context context);
        void onProgress(int progress, Context context);
    }
}
