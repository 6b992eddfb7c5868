/*
 * Thread pool that runs request tasks with 5 core and 10 maximum threads, where idle extra threads
 * end after one second.
 */
package app.net.retry;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池，负责网络请求的异步执行。
 */
public class RequestExecutor extends ThreadPoolExecutor {

    /**
     * Bounded queue shared by every instance: threads beyond the 5 core ones start only when its
     * 256 slots are full, and once 10 threads are busy as well, execute throws
     * RejectedExecutionException under the default policy.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(256);

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            // Plain threads with default names and settings.
            return new Thread(r);
        }
    };

    public RequestExecutor() {
        super(5, 10,
                1L, TimeUnit.SECONDS,
                workQueue,
                threadFactory);
    }
}
