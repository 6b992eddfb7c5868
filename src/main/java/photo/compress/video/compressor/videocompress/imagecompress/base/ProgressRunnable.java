/*
 * Redraws the compression screen for one progress event, and it is posted through postUiRunnable
 * each time the job reports. It leaves the screen alone unless the event's entity equals the one
 * the activity opened with. It then sets the thumbnail, file name, progress bar, tips text and
 * buttons by progress state. Last, it tags the item view with the entity so that a tap can open
 * the result dialog.
 */
package photo.compress.video.compressor.videocompress.imagecompress.base;

import media.video.tools.core.common.utils.VideoUtils;

import app.rating.StarDialog;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;

public class ProgressRunnable implements Runnable {

    public final TranslatingManagerActivity activity;
    public final CompressEntity entity;

    public ProgressRunnable(TranslatingManagerActivity activity, CompressEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void run() {
        Log.i("TranslatingManager", "notifyProgressChanged " + (entity == null ? "compressEntity is null" : entity.progress));
        // Only the entity this screen was opened for is shown
        if (activity.entity == null || entity == null || !entity.equals(activity.entity)) {
            return;
        }

        if (null != entity) {
            if (entity.progress >= 100) {
                // A finished job shows its output file; an unfinished one shows the temp file, and
                // only once tempPath is set, so the old thumbnail stays until then.
                Glide.with(activity).load(Uri.fromFile(new File(entity.outputPath))).into(activity.iconView);
            } else {
                if (null != entity.tempPath) {
                    Glide.with(activity).load(Uri.fromFile(new File(entity.tempPath))).into(activity.iconView);
                }
            }
        }

        // With an empty outputPath the previous file name stays on screen.
        if (!TextUtils.isEmpty(entity.outputPath)) {
            File file = new File(entity.outputPath);
            String name = file.getName();
            activity.filenameView.setText(name);
        }

        // Hidden on every update; only the done branch makes it visible again.
        activity.moreView.setVisibility(View.GONE);
        // -2 means failed, -1 means waiting, 0..99 is the progress, 100 and above is done
        if (entity.progress == -2) {
            activity.progressBar.setVisibility(View.GONE);
            activity.tipsView.setText("压缩失败");
        } else if (entity.progress == -1) {
            activity.progressBar.setVisibility(View.GONE);
            activity.tipsView.setText(R.string.waiting);
        } else if (entity.progress < 100) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(entity.progress);
            activity.tipsView.setText(entity.progress + "%");
            activity.backgroundButton.setText(R.string.background_convert);
        } else if (entity.progress >= 100) {
            if (!activity.getString(R.string.success)
                    .equals(activity.backgroundButton.getText().toString())) {
                StarDialog.checkAndShow(activity);
            }
            activity.progressBar.setVisibility(View.GONE);
            activity.backgroundButton.setText(R.string.success);
            activity.tipsView.setText(R.string.success);
            activity.moreView.setVisibility(View.VISIBLE);
            String success = activity.getString(R.string.success);
            activity.getSupportActionBar().setTitle(success);
            activity.sizeView.setText(VideoUtils.formatFileSize(entity.outputPath));
        }
        // onClick reads this tag, so the item does nothing when tapped until the first update has
        // run.
        activity.compressItemView.setTag(R.id.tag_cache, entity);
    }

}
