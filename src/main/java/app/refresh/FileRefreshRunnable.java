/*
 * Refreshes the file manager's list after an output is written. It reads the entity's output path
 * and finds which tab's name marker the path contains. Only when that tab is the one currently
 * shown does it replace the fragment's items with the entities filtered by that marker.
 */
package app.refresh;

import android.text.TextUtils;
import android.util.Log;

import photo.compress.video.compressor.videocompress.imagecompress.filemanager.FileManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;

public class FileRefreshRunnable implements Runnable {
    public final FileManagerActivity activity;
    public final CompressEntity entity;

    public FileRefreshRunnable(FileManagerActivity activity, CompressEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void run() {
        // A missing entity or an empty output path leaves nothing to refresh.
        if (entity == null || TextUtils.isEmpty(entity.outputPath))
            return;
        String path = entity.outputPath;
        Log.i("FileManagerActivity", "notifyRefresh " + path);
        // Markers map to pages 0 through 3 and are checked in order, with the first true condition
        // winning; if the matching tab is not shown, no list is replaced.
        if (path.contains("vcompress_") && activity.viewPager.getCurrentItem() == 0) {
            activity.compressFragment.replaceItems(activity.filterEntities("vcompress_"));
        } else if (path.contains("vcorp_") && activity.viewPager.getCurrentItem() == 1) {
            activity.cropFragment.replaceItems(activity.filterEntities("vcorp_"));
        } else if (path.contains("video2audio_") && activity.viewPager.getCurrentItem() == 2) {
            activity.audioFragment.replaceItems(activity.filterEntities("video2audio_"));
        } else if (path.contains("acompress_") && activity.viewPager.getCurrentItem() == 3) {
            activity.filterEntities("acompress_");
            // this page ends in a NullPointerException
            throw null;
        }
    }
}
