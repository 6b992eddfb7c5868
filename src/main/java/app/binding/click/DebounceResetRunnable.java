/*
 * Runnable that sets DebouncingOnClickListener's shared static enabled flag back to true, so
 * debounced clicks are accepted again.
 */
package app.binding.click;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Re-enables debounced click handling.
 */
public final class DebounceResetRunnable implements Runnable {
    public static final DebounceResetRunnable INSTANCE = new DebounceResetRunnable();

    @Override
    public final void run() {
        DebouncingOnClickListener.enabled = true;
    }
}
