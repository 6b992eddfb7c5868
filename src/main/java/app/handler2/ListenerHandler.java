/*
 * Handler on a given Looper that passes each message to a listener held through a SoftReference,
 * so messages are silently dropped once that reference has been cleared.
 */
package app.handler2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;

public class ListenerHandler extends Handler {
    public SoftReference<MessageListener> listenerRef;
    public ListenerHandler(Looper looper, MessageListener listener) {
        super(looper);
        listenerRef = new SoftReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(listenerRef!=null){
            MessageListener listener = listenerRef.get();
            if(listener!=null){
                listener.handleMessage(msg);
            }
        }
    }
}
