/*
 * Runnable that builds the pending log queue, uploads it, and saves the queue back unless the
 * reply is JSON with code 0. Every exception is caught and printed, so nothing propagates to the
 * thread running it.
 */
package app.push.upload;

import app.scan.util.DocUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public class PushUploadTask implements Runnable {
    public final Context context;
    public final List sources;
    public final int mode;

    @Override
    public void run() {
        try {
            Queue result = PushQueueManager.buildQueue(context, sources, mode);
            if (!result.isEmpty()) {
                String response = PushQueueManager.uploadQueue(context, result);
                JSONObject rlt = null;
                // Stays -1 when the response is empty, not JSON or has no code, and each of these
                // counts as failure.
                int errorCode = -1;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        rlt = new JSONObject(response);
                        errorCode = rlt.getInt("code");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rlt != null && errorCode == 0) {
                    // Also clears a stored log that buildQueue left in place because it could not
                    // parse it.
                    DocUtils.writeLog(context, "");
                    result.clear();
                } else {
                    // Entries go back through saveQueue's mode filter and count limit, so some may
                    // not be kept.
                    PushQueueManager.saveQueue(context, result, mode);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public PushUploadTask(Context context, List sources, int mode) {
        this.context = context;
        this.sources = sources;
        this.mode = mode;
    }
}
