/*
 * Handler that forwards each non-null message to a MessageCallback held by weak reference, so a
 * queued message does not keep the callback alive; once the callback is collected, messages are
 * silently dropped.
 */
package app.ads.splash;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public final WeakReference<MessageCallback> listenerRef;

    public WeakHandler(MessageCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
