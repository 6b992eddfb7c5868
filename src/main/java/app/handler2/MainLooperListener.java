/*
 * MessageListener tied to a MainLooperMessenger; on each message it only checks that the messenger
 * reference is non-null.
 */
package app.handler2;

import android.os.Message;

import java.util.Objects;

public class MainLooperListener implements MessageListener {

    public final MainLooperMessenger messenger;

    public MainLooperListener(MainLooperMessenger messenger){
        this.messenger = messenger;
    }

    /**
     * 收到消息
     */
    @Override
    public void handleMessage(Message msg) {
        Objects.requireNonNull(messenger);
    }
}
