package app.ui.colorpicker;

import android.view.MotionEvent;

/**
 * Limits the number of touch callbacks that {@link TouchUpdateListener} will receive.
 * Use dispatchEvent instead of {@link TouchUpdateListener}'s update method to throttle updates.
 */
public class ThrottledTouchHandler {

    /**
     * Integer division gives 16 ms.
     */
    public int intervalMillis = 1000 / 60;
    public long lastEventTime = 0;

    public TouchUpdateListener listener;

    public ThrottledTouchHandler(TouchUpdateListener listener) {
        intervalMillis = 1000 / 60;
        this.listener = listener;
    }

    public void dispatchEvent(MotionEvent event) {
        if (listener == null) return;

        long time = System.currentTimeMillis();
        long delta = time - lastEventTime;

        // A strict comparison, so accepted events are at least 17 ms apart. The first event always
        // passes because lastEventTime starts at 0. Rejected events are dropped, not delivered
        // later.
        if (delta > intervalMillis) {
            lastEventTime = time;
            listener.update(event);
        }
    }
}
