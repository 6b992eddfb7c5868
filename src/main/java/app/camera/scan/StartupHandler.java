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
        // What 0 marks the sync aborted and refetches the remote list; any other what finishes the
        // sync.
        if (msg.what == 0)      {
            CosSync.syncAborted = true;
            CosSync.fetchRemoteList(context);
            return;
        }
        CosSync.finishSync();
    }
}
