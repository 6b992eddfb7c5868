/*
 * Receives DiffThread's completion message and either starts the transfer chain or ends the sync.
 * The first array, filled with remote-only paths, becomes CosSync's download queue, and the
 * second, filled with local-only paths, becomes the upload queue; the uploads run first.
 */
package app.camera.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.momohe.acfun.R;

import org.json.JSONArray;

public final class SyncHandler extends Handler {
    public final Context appContext;
    public final JSONArray pendingDeletes;
    public final JSONArray pendingDownloads;

    public SyncHandler(JSONArray pendingDeletes, JSONArray pendingDownloads, Context appContext) {
        this.pendingDeletes = pendingDeletes;
        this.pendingDownloads = pendingDownloads;
        this.appContext = appContext;
    }

    @Override
    public void handleMessage(Message msg) {
        // When both queues are empty nothing is transferred, so no second listing happens and
        // remoteFiles keeps the listing that was just diffed.
        if (this.pendingDeletes.length() > 0 || this.pendingDownloads.length() > 0) {
            System.out.println("SYN: synRunWithGetList");
            MainActivity.activeInstance.findViewById(R.id.x6).setVisibility(View.VISIBLE);
            CosSync.downloadList = pendingDeletes;
            CosSync.downloadIndex = 0;
            CosSync.uploadList = pendingDownloads;
            CosSync.uploadIndex = 0;
            CosSync.uploadNext(appContext);
        } else {
            CosSync.syncRunning = false;
            CosSync.finishSync();
        }
    }
}
