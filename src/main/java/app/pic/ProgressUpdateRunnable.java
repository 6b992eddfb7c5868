/*
 * UI-thread update for one progress step: it sets the bar to the given count, fills the
 * pic_progress string with that count and the activity's total, and loads the current image path
 * into the preview with Glide.
 */
package app.pic;

import com.bumptech.glide.Glide;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicProgressActivity;

public class ProgressUpdateRunnable implements Runnable {
    public final PicProgressActivity activity;
    public final int progress;
    public final String path;

    public ProgressUpdateRunnable(PicProgressActivity activity, int progress, String path) {
        this.activity = activity;
        this.progress = progress;
        this.path = path;
    }

    @Override
    public void run() {
        activity.progressBar.setProgress(progress);
        // With progress 3 and total 10, both numbers are passed to the format string in that
        // order.
        activity.tvProgress.setText(String.format(activity.getString(R.string.pic_progress), progress, activity.total));
        Glide.with(activity).load(path).into(activity.ivPic);
    }
}
