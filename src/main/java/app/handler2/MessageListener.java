/*
 * Callback for a message delivered by a ListenerHandler on its Looper's thread.
 */
package app.handler2;

import android.os.Message;

public interface MessageListener {
    void handleMessage(Message msg);
}
