/*
 * Base activity that wires a MainLooperMessenger to a listener, which forwards each message to
 * onUIMessage. obtainUiMessage and postUiRunnable look up the handler registered for that listener
 * in HandlerRegistry. onDestroy tears that handler down and removes its registry entry. All of
 * these rely on messenger having been set in onCreate.
 */
package photo.compress.video.compressor.videocompress.imagecompress.base;

import app.handler2.ListenerHandler;
import app.handler2.MainLooperMessenger;
import app.handler2.HandlerRegistry;
import app.handler2.MessageListener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.Objects;

public class BaseUIHandlerActivity extends AppCompatActivity {
    public MainLooperMessenger messenger;

    public MessageListener listener= new MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            onUIMessage(msg);
        }
    };
    public void onUIMessage( Message m ) {
        // The only action here is to check that onCreate has already run.
        Objects.requireNonNull(messenger);
    }
    public Message obtainUiMessage(int msg) {
        if (messenger.listener != null) {
            Handler handler = HandlerRegistry.getInstance().getHandler(messenger.listener);
            if (handler != null)
                return handler.obtainMessage(msg);
        }
        // Returns null when the listener or its handler is absent, so callers must check the
        // result.
        return null;
    }
    public void postUiRunnable(Runnable r) {
        if (messenger.listener != null) {
            Handler handler = HandlerRegistry.getInstance().getHandler(messenger.listener);
            // With no registered handler the runnable is silently dropped.
            if (handler != null)
                handler.post(r);
        }
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new MainLooperMessenger(listener, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messenger.listener != null) {
            HandlerRegistry registry = HandlerRegistry.getInstance();
            MessageListener registeredListener = messenger.listener;
            Hashtable handlers = registry.listeners;
            if (handlers != null) {
                // Registry entries are keyed by the listener's hashCode as a string, the same key
                // the remove below uses.
                ListenerHandler handler = (ListenerHandler) handlers.get("" + registeredListener.hashCode());
                if (handler != null) {
                    // Pending messages and runnables are removed first, so nothing is delivered
                    // after the listener reference is cleared.
                    handler.removeCallbacksAndMessages(null);
                    SoftReference<MessageListener> reference = handler.listenerRef;
                    if (reference != null) {
                        reference.clear();
                        handler.listenerRef = null;
                    }
                    // Only worker loopers are stopped, never the main one
                    if (handler.getLooper() != Looper.getMainLooper()) {
                        handler.getLooper().quit();
                    }
                }
                // The key is removed even when no handler was found, so no stale entry is left.
                registry.listeners.remove("" + registeredListener.hashCode());
            }
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }
}
