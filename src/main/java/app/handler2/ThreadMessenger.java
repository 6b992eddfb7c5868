/*
 * Delivers messages on its own background HandlerThread. The constructor starts that thread and
 * registers a listener for its looper in HandlerRegistry. sendMessage later looks up the handler
 * for that listener and posts a message of the given type to it.
 */
package app.handler2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ThreadMessenger {

    public MessageListener listener;

    public ThreadMessenger(MessageListener listener, boolean createHandler){
        if(createHandler) {
            // Without a listener it registers a forwarding listener, so messages reach this
            // object's onMessage on the new thread.
            if (listener == null) {
                HandlerThread handlerThread = new HandlerThread(getClass().getName());
                // getLooper blocks until the started thread has created its looper, so start must
                // come before it.
                handlerThread.start();
                this.listener = new ForwardingMessageListener(this);
                HandlerRegistry.getInstance().register(handlerThread.getLooper(), this.listener);
            }else{
                // If the listener already has a handler, no thread is started and this.listener
                // stays null, so sendMessage does nothing.
                ListenerHandler handler = HandlerRegistry.getInstance().getHandler(listener);
                if(handler==null){
                    HandlerThread handlerThread = new HandlerThread(getClass().getName());
                    handlerThread.start();
                    this.listener = listener;
                    HandlerRegistry.getInstance().register(handlerThread.getLooper(), this.listener);
                }
            }
        }
    }

    public void sendMessage(int type){
        if(listener!=null){
            Handler handler = HandlerRegistry.getInstance().getHandler(listener);
            if(handler!=null){
                handler.obtainMessage(type).sendToTarget();
            }
        }

    }

    public void onMessage(Message msg){

    }
}
