/*
 * Task that removes one retry item from the queue reached through its retrier's outer object,
 * silently ignoring any IOException the removal throws.
 */
package app.network.retry;

import app.network.core.RequestTask;

import java.io.IOException;

public class RemoveTask extends RequestTask {
    public final RetryHandler.Retrier owner;
    public final RetryItem item;

    public RemoveTask(RetryHandler.Retrier retrier, String tag, Object[] extra, RetryItem item) {
        super(tag, extra);
        this.owner = retrier;
        this.item = item;
    }

    @Override
    public void execute() {
        try{
            owner.outer.queue.remove(item);
        }catch(IOException ignored){}
    }
}
