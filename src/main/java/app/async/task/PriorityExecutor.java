/*
 * Runs tasks on a shared thread pool whose work queue is a TaskQueue, so the order of queued tasks
 * follows that queue. Threads are named PriorityExecutor #1, #2 and onward from one counter, and
 * execute hands each runnable straight to the pool.
 */
package app.async.task;

import com.sdk.priority.TaskQueue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityExecutor implements Executor {
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "PriorityExecutor #" + threadCount.getAndIncrement());
        }
    };
    public final ThreadPoolExecutor threadPoolExecutor;
    public final BlockingQueue<Runnable> queue = new TaskQueue<Runnable>();

    public PriorityExecutor() {
        // Five core threads stay alive. Under ThreadPoolExecutor's rules, extra threads up to 256
        // start only when the queue refuses a task, and idle extras end after one second.
        this.threadPoolExecutor = new ThreadPoolExecutor(5, 256,
                1L, TimeUnit.SECONDS, queue, threadFactory);
    }

    @Override
    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }
}
