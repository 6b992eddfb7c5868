/*
 * Handles startup messages for CosSync and does nothing while a sync is running. Message 0 marks
 * the sync aborted and fetches the remote list; any other message finishes the sync.
 */
package app.camera.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public final class StartupHandler extends Handler {

    public final Context context;

    public StartupHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // A running sync fetches the list and finishes by itself.
        if (CosSync.syncRunning) {
            return;
        }
        if (msg.what == 0)      {
            CosSync.syncAborted = true;
            CosSync.fetchRemoteList(context);
            return;
        }
        CosSync.finishSync();
    }
}
