/*
 * Runs background work on one shared, unbounded thread pool. SafeTask wraps a task body so that an
 * exception escaping execute goes to a printing handler, or to a reporting handler when it is
 * built with a context and bundle.
 */
package app.common.ui;

import sdk.auth.core.base.AuthBundle;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public static ExecutorService executor;

    static {
        // Core size 0 with a SynchronousQueue means a task never waits in a queue: it takes an
        // idle thread or starts a new one, and idle threads exit after 60 seconds.
        ExecutorService executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
        executor = executorService;
    }

    public static abstract class SafeTask implements Runnable {
        public Thread.UncaughtExceptionHandler uncaughtHandler;

        public abstract void execute();

        public SafeTask() {
            this.uncaughtHandler = new DefaultExceptionHandler();
        }

        public SafeTask(Context context, AuthBundle authBundle) {
            this.uncaughtHandler = new ReportingExceptionHandler(context, authBundle);
        }

        @Override // java.lang.Runnable
        public void run() {
            // the handler only covers the task body, then the thread is reset
            Thread.currentThread().setUncaughtExceptionHandler(this.uncaughtHandler);
            // If execute throws, the reset below is skipped and the exception leaves run, where
            // the thread's installed handler receives it.
            execute();
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }
}
