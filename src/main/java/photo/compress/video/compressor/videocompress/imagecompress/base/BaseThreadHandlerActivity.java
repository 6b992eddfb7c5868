/*
 * Adds a second message channel on top of the UI one. onCreate creates a ThreadMessenger with
 * threadListener, and each message that listener receives is routed through onThreadMessage into
 * the messenger's onMessage.
 */
package photo.compress.video.compressor.videocompress.imagecompress.base;

import app.handler2.MessageListener;
import app.handler2.ThreadMessenger;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class BaseThreadHandlerActivity extends BaseUIHandlerActivity {
    public ThreadMessenger threadMessenger;

    public MessageListener threadListener= new MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            BaseThreadHandlerActivity.this.onThreadMessage(msg);
        }

    };

    // A handler is created once when the class loads; it is not kept anywhere
    static {
        // The no-argument Handler constructor binds to the looper of the thread that loads the
        // class, and it throws if that thread has none.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    public void onThreadMessage( Message m ) {
        threadMessenger.onMessage(m);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This field is null until onCreate runs, so onThreadMessage must not be reached before
        // then.
        threadMessenger         = new ThreadMessenger(threadListener, true);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }

}
