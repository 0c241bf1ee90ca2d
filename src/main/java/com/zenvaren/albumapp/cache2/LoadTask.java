package com.zenvaren.albumapp.cache2;

public abstract class LoadTask implements ViewState {

    public int index;
    public int failCount;
    public String errorMessage;
    public int priority = 0;
    public long timestamp = 0;
    public int errorCode = 0;
    // 1 new, 2 loaded, 4 loading, 8 failed, 16 stopped
    private int state = 1;
    private int taskId = 0;
    private static int nextId = 1;

    /**
     * Loads the resource.
     */
    protected abstract void load();

    /**
     * Called from stop() before the state becomes 16.
     */
    protected abstract void onStop(int reason);

    /**
     * Stops the task for the given reason.
     *
     * @param reason
     */
    public void stop(int reason) {
        onStop(reason);
        state = 16;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getTaskId() {
        // The id is assigned on first call from a static counter that starts at 1, so 0 means "not
        // assigned".
        if (taskId == 0) {
            taskId = nextId++;
        }
        return taskId;
    }

    @Override
    public boolean hasResult() {
        return isDone();
    }

    public int getIndex() {
        return index;
    }


    /**
     * Runs {@link #load} and records whether it succeeded.
     *
     * @return true if the resource was loaded
     */
    public boolean execute() {
        this.state = 4;
        load();
        // Success needs hasResult() true and isEmpty() false. With BitmapTask, this means a bitmap
        // exists and is not recycled.
        if (hasResult() && !isEmpty()) {
            this.state = 2;
        } else {
            this.state = 8;
            // A failure keeps the old message. It sets errorCode to 1 only when load() left no
            // code.
            failCount++;
            if (errorCode == 0) {
                errorCode = 1;
            }
            return false;
        }
        // On success, the failure bookkeeping is reset and the load time is recorded.
        timestamp = System.currentTimeMillis();
        failCount = 0;
        errorCode = 0;
        errorMessage = null;
        return true;
    }

    /**
     * Whether the task is currently loading.
     */
    public boolean isLoading() {
        return this.state == 4;
    }

    /**
     * Whether task has failed.
     */
    public boolean isFailed() {
        return this.state == 8;
    }

    /**
     * Indicates whether the task has loaded the resource yet.
     */
    public boolean isDone() {
        return this.state == 2;
    }

    public int getWeight() {
        return 0;
    }

}
