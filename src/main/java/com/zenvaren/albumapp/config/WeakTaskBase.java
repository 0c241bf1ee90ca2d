/*
 * AsyncTask base that keeps its target only through a WeakReference and passes it to subclass
 * hooks. Each final AsyncTask callback looks the target up first and skips the hook if the target
 * has been collected; in that case doInBackground returns null and onPostExecute passes nothing
 * on.
 */
package com.zenvaren.albumapp.config;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakTaskBase<Params, Progress, Result, WeakTarget> extends
        AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> targetRef;

    public WeakTaskBase(WeakTarget target) {
        this.targetRef = new WeakReference<WeakTarget>(target);
    }

    protected void onPreRun(WeakTarget target) {
    }

    protected void onFinished(WeakTarget target, Result result) {
    }

    protected void onProgressUpdated(WeakTarget target, Progress... values) {
    }

    /**
     * The only required hook; it runs on the background thread with a target that was non-null at
     * the moment of the call.
     */
    protected abstract Result runTask(WeakTarget target, Params... params);

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = this.targetRef.get();
        if (target != null)
            return this.runTask(target, params);
        return null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = this.targetRef.get();
        if (target != null) {
            this.onFinished(target, result);
        }
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = this.targetRef.get();
        if (target != null) {
            this.onPreRun(target);
        }
    }

    /**
     * Unlike the three other callbacks, this one is not final, so a subclass that overrides it
     * bypasses the weak-target check unless it calls super.
     */
    @Override
    protected void onProgressUpdate(Progress... values) {
        WeakTarget target = this.targetRef.get();
        if (target != null) {
            this.onProgressUpdated(target, values);
        }
    }
}
