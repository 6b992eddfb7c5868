/*
 * Copies the audio of one or more clips, end to end, into the MuxerTask's MP4 muxer. run first
 * opens one MediaExtractor per VideoInfo and selects each clip's first audio track. muxAudio then
 * adds the first clip's audio format as the output track, starts the muxer and streams samples
 * clip by clip, honouring each clip's cut window and rewriting timestamps into one continuous
 * timeline. Progress is pushed to the compress instance after every sample, and the muxer is
 * stopped through MuxerTask.cancel when the last clip ends.
 */
package app.video.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import photo.compress.video.compressor.videocompress.imagecompress.video2audio.VideoInfo;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioMuxTask implements Runnable {
    public MuxerTask muxerTask;
    public List<VideoInfo> videoInfos;
    private AtomicBoolean isStartSend = new AtomicBoolean(false);
    private AtomicBoolean stopSend = new AtomicBoolean(false);
    private AtomicInteger readyPacketCount = new AtomicInteger(0);
    private AtomicInteger sendPacketCount = new AtomicInteger(0);
    private List<ByteBuffer> videoEmptyBuffers = new ArrayList<>();
    private List<MediaCodec.BufferInfo> videoBufferInfos = new ArrayList<>();
    private List<Long> videoSampleTimes = new ArrayList<>();

    public MediaFormat audioFormat;
    /**
     * Index of the audio track in the first clip; stays -1 until muxAudio finds one.
     */
    public int audioTrackIndex = -1;
    /**
     * Gets one entry per clip that has audio, so if a clip lacks audio the positions stop lining
     * up with sources.
     */
    public List<Integer> audioTrackIndices = new ArrayList<>();
    public List<ClipSource> sources = new ArrayList<>();
    /**
     * The clip being read; muxAudio moves it forward and keeps its local extractor pointing at
     * this clip's extractor.
     */
    public ClipSource currentSource;

    public AudioMuxTask(List<VideoInfo> videoInfos, MuxerTask muxerTask) {
        this.muxerTask = muxerTask;
        this.videoInfos = videoInfos;
    }

    /**
     * Opens every clip in order; if a path fails to open, it releases that extractor and all those
     * opened so far, empties sources and rethrows. It then selects the first audio track in each
     * clip; clips with no audio get no selected track.
     */
    public final void extractAudioTracks() throws IOException {
        for (int i = 0; i < videoInfos.size(); i++) {
            MediaExtractor media = new MediaExtractor();
            VideoInfo videoInfo = videoInfos.get(i);
            try {
                media.setDataSource(videoInfo.path);
            } catch (IOException e) {
                media.release();
                for (ClipSource opened : sources) {
                    opened.extractor.release();
                }
                sources.clear();
                throw e;
            }
            ClipSource clipSource = new ClipSource();
            clipSource.extractor = media;
            clipSource.cutStart = videoInfo.cutPoint;
            clipSource.cutDuration = videoInfo.cutDuration;
            clipSource.totalDuration = videoInfo.duration;
            sources.add(clipSource);
        }

        for (int i = 0; i < sources.size(); i++) {
            MediaExtractor ex = sources.get(i).extractor;
            int trackCount = ex.getTrackCount();
            for (int j = 0; j < trackCount; j++) {
                MediaFormat format = ex.getTrackFormat(j);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    ex.selectTrack(j);
                    audioTrackIndices.add(j);
                    break;
                }
            }
        }
    }

    /**
     * Needs extractAudioTracks to have filled sources; with an empty list, sources.get(0) throws
     * IndexOutOfBoundsException.
     */
    public final void muxAudio() {
        MediaExtractor extractor = sources.get(0).extractor;
        currentSource = sources.get(0);
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                audioTrackIndex = i;
                audioFormat = format;
                break;
            }
        }
        // With no audio in the first clip, all extractors are released and the method returns
        // without adding a track or starting the muxer.
        if (audioFormat == null) {
            for (ClipSource source : sources) {
                source.extractor.release();
            }
            muxerTask = null;
            return;
        }
        // Registers the audio format as the only output track and starts the muxer under the lock,
        // then sets ready and notifies so any writer waiting below can proceed.
        synchronized (muxerTask.lock) {
            if (null != muxerTask.muxer) {
                muxerTask.outputTrack = (muxerTask.muxer.addTrack(audioFormat));
                muxerTask.running = true;
                muxerTask.muxer.start();
                muxerTask.ready = true;
                muxerTask.lock.notify();
                Log.e("muxer", "start media muxer waiting for data...");
            }
        }

        long lastRealPts = 0, lastSampleTs = 0;
        // Every sample is read into this one 50 KiB buffer at offset 0, and the buffer is reused
        // for each sample.
        int maxBuffer = 50 * 1024;
        ByteBuffer byteBuffer = ByteBuffer.allocate(maxBuffer);
        boolean firstSample = true;
        int sourceIndex = 0;
        boolean switchClip = false;
        boolean startNewSource = false;

        if (audioTrackIndex != -1) {
            // A cut applies only when it has positive length and ends within the clip. Times are
            // milliseconds, hence the *1000 for the microsecond seek. startNewSource makes the
            // first written sample start at zero.
            if (currentSource.cutDuration > 0 && currentSource.cutStart + currentSource.cutDuration <= currentSource.totalDuration) {
                currentSource.extractor.seekTo(currentSource.cutStart * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                startNewSource = true;
            }
            while (true) {
                int readCount = extractor.readSampleData(byteBuffer, 0);
                if (readCount >= 0) {
                    long currentTime = currentSource.extractor.getSampleTime();
                    // check Cut time
                    if (currentSource.cutDuration > 0 && currentSource.cutStart + currentSource.cutDuration <= (currentTime / 1000)) {
                        sourceIndex++;
                        if (sourceIndex < sources.size()) {
                            currentSource.extractor.release();
                            currentSource = sources.get(sourceIndex);
                            extractor = currentSource.extractor;
                            switchClip = true;
                            if (currentSource.cutDuration > 0 && currentSource.cutStart + currentSource.cutDuration <= currentSource.totalDuration) {
                                currentSource.extractor.seekTo(currentSource.cutStart * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            }
                            continue;
                        } else {
                            break;
                        }
                    }

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    info.offset = 0;
                    info.size = readCount;
                    // Every audio sample is flagged as a key frame.
                    info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;

                    // Timestamps form one continuous timeline. The first sample of each later clip
                    // lands a fixed 23219 µs after the previous one, and other samples keep their
                    // source spacing. Example: lastRealPts 1,000,000, lastSampleTs 2,000,000 and
                    // sample time 2,023,000 give 1,023,000.
                    if (switchClip) {
                        info.presentationTimeUs = lastRealPts + 23219;
                        switchClip = false;
                    } else if (startNewSource) {
                        info.presentationTimeUs = 0;
                        startNewSource = false;
                        firstSample = false;
                    } else if (firstSample) {
                        info.presentationTimeUs = 0;
                        firstSample = false;
                    } else {
                        info.presentationTimeUs = (lastRealPts + currentSource.extractor.getSampleTime() - lastSampleTs);
                    }

                    // Both the output and source timestamps are kept so the next sample's offset
                    // is measured from this one.
                    lastRealPts = info.presentationTimeUs;
                    lastSampleTs = currentSource.extractor.getSampleTime();

                    // Double-checked under the lock: blocks until ready is set and the lock
                    // notified; an interrupt is only printed, and the write then proceeds.
                    if (!muxerTask.ready) {
                        synchronized (muxerTask.lock) {
                            if (!muxerTask.ready) {
                                try {
                                    muxerTask.lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    muxerTask.muxer.writeSampleData(muxerTask.outputTrack, byteBuffer, info);

                    if (null != muxerTask.progressListener) {
                        // Progress is output time in µs over the first clip's duration in ms times
                        // 1000. Only the first clip's duration counts as the total. Example:
                        // 5,000,000 µs over a 10,000 ms clip gives 50.
                        float progress = (info.presentationTimeUs) * 1.0F / (muxerTask.videoInfos.get(0).duration * 1000);
                        CompressInstance.ProgressReporter progressReporter = (CompressInstance.ProgressReporter) muxerTask.progressListener;
                        CompressInstance compressInstance = progressReporter.compressInstance;
                        CompressEntity compressEntity = compressInstance.currentEntity;
                        compressEntity.progress = (int) (progress * 100);
                        CompressInstance.notifyProgress(compressInstance, compressEntity);
                        // When the compress instance has been cancelled, the muxer is stopped and
                        // released through the reporter's muxer task.
                        if (progressReporter.compressInstance.cancelled) {
                            progressReporter.muxerTask.cancel();
                        }
                    }

                    // Moves to the next sample; once the clip is exhausted, the next
                    // readSampleData returns a negative count.
                    currentSource.extractor.advance();

                } else {
                    // The current clip ran out of samples: release it and move to the next clip,
                    // seeking to its cut if valid, or stop after the last clip.
                    sourceIndex++;
                    if (sourceIndex < sources.size()) {
                        currentSource.extractor.release();
                        extractor = sources.get(sourceIndex).extractor;
                        currentSource = sources.get(sourceIndex);
                        switchClip = true;
                        if (currentSource.cutDuration > 0 && currentSource.cutStart + currentSource.cutDuration <= currentSource.totalDuration) {
                            currentSource.extractor.seekTo(currentSource.cutStart * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        }
                    } else {
                        break;
                    }
                }
            }
            // Releases the last clip's extractor; cancel then stops and releases the muxer and
            // reports 100 percent.
            currentSource.extractor.release();
            muxerTask.cancel();
        }
    }

    /**
     * An IOException from opening a clip is printed and swallowed, so callers see no failure and
     * muxAudio does not run.
     */
    @Override
    public void run() {
        try {
            extractAudioTracks();
            muxAudio();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
