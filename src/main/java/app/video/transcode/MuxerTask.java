/*
 * Drives one audio-only MP4 mux. run checks the input list and output path, creates the
 * MediaMuxer, then runs an AudioMuxTask on the same thread, which adds the track, starts the muxer
 * and writes the samples. The lock and ready flag coordinate muxer start with sample writes.
 * cancel stops and releases the muxer when writing ends or is cancelled.
 */
package app.video.transcode;

import android.media.MediaMuxer;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.video2audio.VideoInfo;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

public class MuxerTask implements Runnable {
    public AudioMuxTask extractTask;
    public String outputPath;
    public List<VideoInfo> videoInfos;
    public MediaMuxer muxer;
    /**
     * Must be a CompressInstance.ProgressReporter, since every use casts it; any other
     * implementation throws ClassCastException.
     */
    public ProgressCallback progressListener;
    /**
     * Muxer track index returned by addTrack for the audio format.
     */
    public int outputTrack;
    public final Object lock = new Object();
    public boolean running = false;
    public boolean ready = false;
    public boolean cancelled = false;

    // Stops and releases the muxer and reports full progress; also used when muxing finishes.
    public void cancel() {
        cancelled = true;
        // A second call finds muxer null, so the muxer is stopped only once, but progress 100 is
        // reported again.
        synchronized (lock) {
            if (cancelled) {
                if (null != muxer) {
                    muxer.stop();
                    muxer.release();
                    running = false;
                    muxer = null;
                }
                if (null != progressListener) {
                    CompressInstance.ProgressReporter progressReporter = (CompressInstance.ProgressReporter) progressListener;
                    CompressInstance compressInstance = progressReporter.compressInstance;
                    CompressEntity compressEntity = compressInstance.currentEntity;
                    compressEntity.progress = 100;
                    CompressInstance.notifyProgress(compressInstance, compressEntity);
                }
            }
        }
    }

    @Override
    public void run() {
        // Resets the current entry's progress to zero before the inputs are validated.
        if (progressListener != null) {
            CompressInstance.ProgressReporter progressReporter = (CompressInstance.ProgressReporter) progressListener;
            progressReporter.compressInstance.currentEntity.progress = 0;
        }

        if (null == videoInfos || videoInfos.size() == 0)
            throw new IllegalStateException(" 必须先设置要处理的视频");
        if (TextUtils.isEmpty(outputPath)) throw new IllegalStateException(" 必须设置视频输出路径");

        try {
            // On IOException the error is printed and rethrown, so no audio muxing runs.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        extractTask = new AudioMuxTask(videoInfos, this);
        // Runs synchronously, so run returns only after all audio is written or the audio task
        // gives up.
        extractTask.run();
    }


    // Marker type for the progress listener.
    public interface ProgressCallback {
    }
}
