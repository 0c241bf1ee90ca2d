/*
 * Stand-in for the image library's thread pool (package com.a.a.c): a(job, listener) runs the job
 * on a worker thread and hands back its future; the listener hears when it is done.
 */
package com.a.a.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class e {

    /** A job: a(context) computes the result, checking the context to stop early. */
    public interface b<T> {
        T a(c context);
    }

    /** What a running job sees: a() tells whether its future was cancelled. */
    public interface c {
        boolean a();
    }

    private final ExecutorService workers = Executors.newFixedThreadPool(4);

    public <T> com.a.a.c.a<T> a(b<T> job, com.a.a.c.b<T> listener) {
        Task<T> task = new Task<T>(job, listener);
        workers.execute(task);
        return task;
    }

    private static class Task<T> implements Runnable, com.a.a.c.a<T> {
        private final b<T> job;
        private final com.a.a.c.b<T> listener;
        private T result;
        private boolean done;
        private volatile boolean cancelled;
        private final c context = new c() {
            @Override
            public boolean a() {
                return cancelled;
            }
        };

        Task(b<T> job, com.a.a.c.b<T> listener) {
            this.job = job;
            this.listener = listener;
        }

        @Override
        public void run() {
            T value = null;
            if (!cancelled) {
                try {
                    value = job.a(context);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
            synchronized (this) {
                result = cancelled ? null : value;
                done = true;
                notifyAll();
            }
            if (listener != null) {
                listener.a(this);
            }
        }

        @Override
        public void a() {
            cancelled = true;
        }

        @Override
        public boolean b() {
            return cancelled;
        }

        @Override
        public synchronized T c() {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return result;
        }
    }
}
