/*
 * Rebuilds the compress manager's file list for its current prefix when a job's output path
 * contains that prefix.
 */
package video.compress.callback;

import android.text.TextUtils;

import photo.compress.video.compressor.videocompress.imagecompress.videocompress.VCompressManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;

public class CompressUpdateTask implements Runnable {
    public final VCompressManagerActivity activity;
    public final CompressEntity entity;

    public CompressUpdateTask(VCompressManagerActivity activity, CompressEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void run() {
        if (entity != null) {
            // The emptiness test runs first so contains is never called on a null path; a path
            // without the prefix leaves the list as it is.
            if (!TextUtils.isEmpty(entity.outputPath) && entity.outputPath.contains(activity.prefix)) {
                activity.fileFragment.replaceItems(activity.buildItems(activity.prefix));
            }
        }
    }
}
