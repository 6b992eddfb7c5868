/*
 * Process-wide singleton that maps each registered listener to a Handler bound to a chosen Looper.
 * Messengers register through it and later look up the handler for a listener to post to it.
 */
package app.handler2;

import android.os.Looper;

import java.util.Hashtable;

public class HandlerRegistry {
    public static volatile HandlerRegistry instance;
    public Hashtable<String, ListenerHandler> listeners;

    /**
     * Double-checked locking: the volatile field lets other threads see only a fully built
     * instance.
     */
    public static HandlerRegistry getInstance(){
        if(instance==null){
            synchronized (HandlerRegistry.class){
                if(instance==null){
                    instance = new HandlerRegistry();
                }
            }
        }
        return instance;
    }

    public void register(Looper looper, MessageListener listener){
        if(looper==null||listener==null)
            return;
        ListenerHandler handler = new ListenerHandler(looper,listener);
        if(listeners==null){
            listeners = new Hashtable<>();
        }
        // Keyed by the listener's hashCode as a string, so registering the same listener again
        // replaces its earlier handler.
        listeners.put(listener.hashCode()+"",handler);
    }

    /**
     * Returns null when nothing has been registered yet or when this listener never was.
     */
    public ListenerHandler getHandler(MessageListener listener){
        if(listener==null||listeners==null)
            return null;
        return  listeners.get(listener.hashCode()+"");
    }
}
