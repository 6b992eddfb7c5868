/*
 * Declares callbacks for a compression job's start, progress, completion and failure, each
 * receiving the job's CompressEntity.
 */
package video.compress.callback;

import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;

public interface CompressListener {
    void onStart(CompressEntity entity);

    void onProgress(CompressEntity entity);

    void onComplete(CompressEntity entity);

    void onFail(CompressEntity entity);
}
