/*
 * Runnable base that arms a main-thread timeout before running its work on the calling thread. run
 * posts a TimeoutCallback when delayMillis is positive, then calls onRun; the timeout calls
 * onTimeout, which does nothing unless overridden. Subclasses decide which outcome wins, using
 * finished and removing timeoutTask from mainHandler.
 */
package app.net.retry;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时任务抽象类，支持延迟执行、超时回调等功能。
 */
public abstract class TimedTask implements Runnable {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public long delayMillis;

    public boolean finished = false;

    public TimeoutCallback timeoutTask;

    public TimedTask() {
    }

    public TimedTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        if (delayMillis > 0) {
            timeoutTask = new TimeoutCallback(this);
            mainHandler.postDelayed(timeoutTask, delayMillis);
        }
        onRun();
    }

    public abstract void onRun();

    public void onTimeout() {}

    public static class TimeoutCallback implements Runnable {
        public TimedTask task;

        public TimeoutCallback(TimedTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task != null) {
                task.onTimeout();
            }
        }
    }
}
