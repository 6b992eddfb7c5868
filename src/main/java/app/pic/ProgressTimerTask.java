/*
 * Timer task that steps through the activity's actionPaths. Each run posts the current index and
 * its path to the UI thread, then advances the index. Once progress reaches total, it cancels the
 * timer.
 */
package app.pic;

import java.util.TimerTask;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicProgressActivity;

public class ProgressTimerTask extends TimerTask {
    public final PicProgressActivity activity;

    public ProgressTimerTask(PicProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.progress < activity.total) {
            final String path = activity.actionPaths.get(activity.progress);
            // The current progress value is captured in the runnable before the increment, so the
            // first tick shows 0 with the first path.
            activity.runOnUiThread(new ProgressUpdateRunnable(activity, activity.progress, path));
            activity.progress++;
        } else {
            activity.timer.cancel();
        }
    }
}
