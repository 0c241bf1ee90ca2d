/*
 * Runs one load through a future made by the subclass and delivers its LoadTask through onResult.
 * start() moves from idle to loading and creates the future; cancel() returns to idle and calls
 * the future's a(). The callback a() stores the future's c() and sets loaded or failed. If b() is
 * true with no result while still loading, it creates a new future instead. State changes hold the
 * object's lock, but onResult runs outside it.
 */
package com.zenvaren.albumapp.cache2;

import com.a.a.c.a;

public abstract class ResultLoader implements com.a.a.c.b<LoadTask> {

    // 0 idle, 1 loading, 2 loaded, 3 failed
    private int loadState = 0;
    private a<LoadTask> future;
    private LoadTask result;

    protected abstract a<LoadTask> createFuture(com.a.a.c.b<LoadTask> cb);

    protected abstract void onResult(LoadTask result);

    @Override
    public void a(a<LoadTask> completed) {
        synchronized (this) {
            this.future = null;
            this.result = completed.c();
            if (completed.b() && this.result == null) {
                if (this.loadState == 1) {
                    this.future = createFuture(this);
                }
                return;
            }
            this.loadState = this.result == null ? 3 : 2;
        }
        onResult(this.result);
    }

    public synchronized boolean start() {
        if (this.loadState != 0) {
            return false;
        }
        this.loadState = 1;
        if (this.future == null) {
            this.future = createFuture(this);
        }
        return true;
    }

    public synchronized boolean cancel() {
        if (this.loadState != 1) {
            return false;
        }
        this.loadState = 0;
        if (this.future != null) {
            this.future.a();
        }
        return true;
    }

    public synchronized boolean isLoading() {
        return this.loadState == 1;
    }

}
