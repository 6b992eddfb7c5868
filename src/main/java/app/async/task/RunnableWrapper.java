/*
 * Pairs a runnable with a priority (null means DEFAULT) and runs it by delegation.
 */
package app.async.task;

import com.sdk.priority.Priority;

public class RunnableWrapper extends Envelope<Runnable> implements Runnable {
    public RunnableWrapper(Priority priority, Runnable runnable) {
        super(priority, runnable);
    }

    @Override
    public void run() {
        value.run();
    }
}
