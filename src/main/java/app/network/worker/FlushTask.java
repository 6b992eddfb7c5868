/*
 * Runnable that calls flush on its worker each time it runs.
 */
package app.network.worker;

public class FlushTask implements Runnable {
    public final TaskWorker owner;

    public FlushTask(TaskWorker worker) {
        owner = worker;
    }

    @Override
    public void run() {
        owner.flush();
    }
}
