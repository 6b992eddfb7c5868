/*
 * Stores one value as an Envelope. An Envelope passed in is kept as it is and flagged as wrapped,
 * any other value is wrapped with DEFAULT priority, and null clears the payload. getValue reverses
 * this: it returns the Envelope itself when wrapped and its inner value otherwise, so callers get
 * back the kind of object they stored.
 */
package app.async.task;

import com.sdk.priority.Priority;

public class ValueHolder<T> {
    public Envelope<?> payload;
    public ValueHolder<T> next;

    public boolean wrapped = false;

    public ValueHolder(T value) {
        setValue(value);
    }

    public void setValue(T value) {
        if (value == null) {
            payload = null;
        } else {
            if (value instanceof Envelope) {
                payload = (Envelope<?>) value;
                wrapped = true;
            } else {
                payload = new Envelope<>(Priority.DEFAULT, value);
                wrapped = false;
            }
        }
    }

    public T getValue() {
        if (payload == null) {
            return null;
        } else {
            if (wrapped) {
                return (T) payload;
            } else {
                return (T) payload.value;
            }
        }
    }
}
