// Stand-in for Tiny's compress runnable (com.zxy.android:tiny, not served): runs a task and
// reports its outcome.
package lib.compress.engine.util;

import java.util.concurrent.Callable;

import lib.compress.engine.callback.CallbackWrapper;

public class CompressTask<T> implements Runnable {

    private final Callable<T> task;
    private final CallbackWrapper<T> callback;

    public CompressTask(Callable<T> task, CallbackWrapper<T> callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.onResult(true, task.call(), null);
        } catch (Throwable t) {
            callback.onResult(false, null, t);
        }
    }
}
