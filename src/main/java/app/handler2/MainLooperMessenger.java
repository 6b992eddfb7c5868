/*
 * When post2Main is true, registers a listener with a main-thread handler through the shared
 * HandlerRegistry, creating a default listener if none is given.
 */
package app.handler2;

import android.os.Looper;

public class MainLooperMessenger  {

    public MessageListener listener;

    public MainLooperMessenger(MessageListener listener, boolean post2Main){
        if(post2Main) {
            if (listener == null) {
                this.listener = new MainLooperListener(this);
                HandlerRegistry.getInstance().register(Looper.getMainLooper(), this.listener);
            }else{
                // A listener that already has a handler is not registered again, and this.listener
                // stays null.
                ListenerHandler handler = HandlerRegistry.getInstance().getHandler(listener);
                if(handler == null){
                    this.listener = listener;
                    HandlerRegistry.getInstance().register(Looper.getMainLooper(), this.listener);
                }

            }
        }
    }

}
