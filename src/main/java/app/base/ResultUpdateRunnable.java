/*
 * Runnable that hands a compression result to the handler's activity by storing the entity on it
 * and then asking it to show progress for that entity.
 */
package app.base;

import photo.compress.video.compressor.videocompress.imagecompress.base.ResultEditHandler;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;

public class ResultUpdateRunnable implements Runnable {
    public final ResultEditHandler owner;
    public final CompressEntity entity;

    public ResultUpdateRunnable(ResultEditHandler owner, CompressEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void run() {
        // Stored before postProgress so the activity's entity field already matches the one it is
        // asked to display.
        owner.activity.entity = entity;
        owner.activity.postProgress(entity);
    }
}
