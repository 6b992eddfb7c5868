/*
 * Pairs a value with a priority, and uses Priority.DEFAULT when the given priority is null.
 */
package app.async.task;

import com.sdk.priority.Priority;

public class Envelope<E> {
    public final Priority priority;
    public final E value;

    public Envelope(Priority priority, E e) {
        this.priority = priority == null ? Priority.DEFAULT : priority;
        value = e;
    }
}
