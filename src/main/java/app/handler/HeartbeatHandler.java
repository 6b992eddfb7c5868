package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class HeartbeatHandler extends Handler {
    public HeartbeatHandler(Looper looper) {
        super(looper);
    }

    // Reschedules itself every second, so the loop keeps running once started.
    @Override
    public void handleMessage(Message message) {
        // Each delivery queues the next, so only removing its messages or quitting the looper
        // stops the loop.
        sendMessageDelayed(obtainMessage(), 1000L);
    }
}
