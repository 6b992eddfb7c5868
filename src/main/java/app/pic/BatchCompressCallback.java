/*
 * Handles the end of a batch image compression for the progress screen. It stops the activity's
 * progress timer. On success it opens the matching result screen with the output paths, the
 * skipped paths and the original total size, then closes the progress screen. It then passes the
 * outputs to publishResult and ProgressUpdate.
 */
package app.pic;

import lib.compress.core.callback.BatchCompressListener;
import lib.utils.common.file.ProgressUpdate;

import android.content.Intent;
import android.util.Log;

import com.zxy.tiny.Tiny;

import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicCompressResultActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicProgressActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResizeResultActivity;

public class BatchCompressCallback implements BatchCompressListener {
    public final PicProgressActivity activity;

    public BatchCompressCallback(PicProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBatchFinished(final boolean isSuccess,
                                final ArrayList<String> outList, final Throwable t) {
        Log.d("batchCompress", "isSuccess： " + isSuccess);
        // The timer is cancelled whether or not the batch succeeded; on failure nothing else is
        // done and the Throwable is not used.
        if(activity.timer != null) {
            activity.timer.cancel();
        }
        if(isSuccess) {
            Intent intent = new Intent();
            // type 1 opens the compress result screen; any other value opens the resize result
            // screen.
            intent.setClass(activity,
                    activity.type == 1 ? PicCompressResultActivity.class : PicResizeResultActivity.class);
            intent.putStringArrayListExtra("result", outList);
            intent.putStringArrayListExtra("skip", activity.skipPaths);
            intent.putExtra("origin", activity.totalSize);
            activity.startActivity(intent);
            activity.finish();
            PicProgressActivity.publishResult(activity, outList);
            ProgressUpdate.update(Tiny.getInstance().getApplication(), outList);
        }
    }
}
