/*
 * Runs when a precheck times out. Under the owner's lock, if no result has been reported yet, it
 * reports failure 10000, clears the reporter so later results are ignored, and shuts down and
 * drops the owner's executor.
 */
package app.net.auth.precheck;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 超时任务
 *
 */
public class TimeoutTask implements Runnable {

    public final FileStreams owner;

    public TimeoutTask(FileStreams sdkImpl) {
        this.owner = sdkImpl;
    }

    @Override
    public void run() {
        synchronized (owner) {
            if (owner.reporter != null) {
                owner.reporter.reportFailure(10000, "", "");
                owner.reporter = null;

                try {
                    ScheduledExecutorService service = owner.executor;
                    if (service != null) {
                        service.shutdownNow();
                        owner.executor = null;
                    }
                } catch (Exception e) {
                }
            }
        }
    }


}
