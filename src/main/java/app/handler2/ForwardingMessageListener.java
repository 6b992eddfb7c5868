/*
 * MessageListener that passes every received message straight to onMessage on the ThreadMessenger
 * it was built with.
 */
package app.handler2;

import android.os.Message;

public class ForwardingMessageListener implements MessageListener {

    public final ThreadMessenger messenger;

    public ForwardingMessageListener(ThreadMessenger messenger){
        this.messenger = messenger;
    }

    /**
     * 收到消息
     */
    @Override
    public void handleMessage(Message msg) {
        messenger.onMessage(msg);
    }
}
