/*
 * Runs media jobs one at a time on a messenger thread, taking them in insertion order from a
 * pending map keyed by an MD5 of the output path plus the codec profile. addEntities queues the
 * jobs that are not duplicates and posts message 1. Each message 1 moves one entity into
 * currentEntity, runs the branch its type selects, reports through listener2, and in finally posts
 * message 1 again, so the queue drains until it is empty. Cancellation is a shared flag that the
 * running job polls and that is cleared after each cancelled job. Message 2 discards the current
 * job, and the single instance lives in the Instance enum.
 */
package photo.compress.video.compressor.videocompress.imagecompress.videocompress.core;

import vendor.transcode.video.callback.ProgressCallback;
import vendor.transcode.video.ErrorLogger;
import vendor.gallery.media.store.util.ReflectUtil;
import vendor.scan.media.client.ConfigHolder;

import media.video.tools.core.common.utils.VideoUtils;

import app.video.transcode.MuxerTask;
import app.handler2.ThreadMessenger;
import app.handler2.HandlerRegistry;
import video.compress.callback.CompressListener;
import app.base.AppContextHolder;

import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zhihu.matisse.MimeType;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum;
import photo.compress.video.compressor.videocompress.imagecompress.video2audio.VideoInfo;

public class CompressInstance extends ThreadMessenger {
    /**
     * Jobs waiting to run, in the order they were added. addEntities and the take step in
     * onMessage lock this map while they use it.
     */
    public LinkedHashMap<String, CompressEntity> pendingEntities = new LinkedHashMap<>();

    public LinkedHashMap<String, CompressEntity> retryEntities = new LinkedHashMap<>();

    /**
     * Finished jobs by key. isDuplicate counts a key here only while its output file still exists,
     * so deleting the output lets the same job be queued again.
     */
    public LinkedHashMap<String, CompressEntity> completedEntities = new LinkedHashMap<>();
    public CompressEntity currentEntity;

    /**
     * Stops the running job: the encoder polls it through isComplete. Each branch clears it after
     * handling the cancel, so the next job is not cancelled as well.
     */
    public boolean cancelled = false;

    public CompressListener listener2 = null;

    /**
     * Static so that anonymous callbacks can forward progress through it. Does nothing when no
     * listener is set.
     */
    public static void notifyProgress(CompressInstance compressInstance, CompressEntity entity) {
        if (compressInstance.listener2 != null) {
            compressInstance.listener2.onProgress(entity);
        }
    }

    /**
     * Private, so the only instance is the one built by the Instance enum.
     */
    private CompressInstance() {
        super(null, true);


    }


    /**
     * A duplicate is marked progress 100 and skipped; the other entities are queued and announced.
     */
    public void addEntities(List<CompressEntity> entities) {
        // A null list is ignored, but the list must hold at least one entity, because its first
        // element is passed to onStart even when that element was a duplicate.
        if (entities == null) return;
        synchronized (pendingEntities) {
            for (CompressEntity compressEntity : entities) {
                if (isDuplicate(compressEntity)) {
                    compressEntity.progress = 100;
                    continue;
                }
                // Keys combine output path and codec, so the same output with another codec gets
                // its own entry. A repeated key would overwrite, but isDuplicate has already
                // rejected it.
                pendingEntities.put(buildKey(compressEntity.outputPath, compressEntity.codec), compressEntity);
            }
        }

        CompressEntity e = entities.get(0);
        if (listener2 != null) {
            listener2.onStart(e);
        }

        if (listener != null) {
            Handler mainHandler = HandlerRegistry.getInstance().getHandler(listener);
            if (mainHandler != null) {
                // Removing any queued message 1 before sending a new one collapses a burst of
                // addEntities calls into a single start about 30 ms after the last call.
                mainHandler.removeMessages(1);
            }
        }

        if (listener != null) {
            Handler mainHandler = HandlerRegistry.getInstance().getHandler(listener);
            if (mainHandler != null) {
                mainHandler.sendEmptyMessageDelayed(1, 30);
            }
        }
    }


    @Override
    public void onMessage(Message me) {
        switch (me.what) {
            case 1: {// process the next pending entity
                synchronized (pendingEntities) {
                    // Only one job runs at a time. If currentEntity is set, this message ends, and
                    // the running job's finally posts the next one.
                    if (pendingEntities.size() <= 0) return;
                    if (currentEntity != null) return;
                    // LinkedHashMap iteration returns the oldest insertion first, so jobs run
                    // first in, first out.
                    String key = pendingEntities.keySet().iterator().next();
                    currentEntity = pendingEntities.remove(key);
                }
                // Progress of 0 or above means the job was already handled, so it is skipped and
                // the next one is requested.
                if (currentEntity.progress >= 0) {
                    currentEntity = null;
                    sendMessage(1);
                    return;
                }

                VideoUtils.prepare();

                File file = new File(currentEntity.sourcePath);
                if (!file.exists()) {
                    currentEntity = null;
                    sendMessage(1);
                    return;
                }

                MediaMetadataRetriever mediaRetriever = null;

                try {
                    if (currentEntity.type == 0) {
                        mediaRetriever = new MediaMetadataRetriever();
                        mediaRetriever.setDataSource(currentEntity.sourcePath);
                        // Missing width or height metadata makes parseInt throw. That lands in the
                        // catch below and is reported as a failure.
                        int[] info = VideoUtils.computeTargetSize(Integer.parseInt(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)), Integer.parseInt(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)), currentEntity.codec);
                        // Returning inside try still runs finally, so the next job is still
                        // requested, but no listener is told about this one.
                        if (info == null) {
                            currentEntity = null;
                            return;
                        }


                        int width = info[0];
                        int height = info[1];
                        int bitrate = info[2];

                        File destFile = new File(currentEntity.outputPath);
                        if (destFile.exists()) {
                            destFile.delete();
                        }

                        ErrorLogger encoder = new ErrorLogger(AppContextHolder.getContext());
                        encoder.sourcePath = currentEntity.sourcePath;
                        encoder.outputPath = currentEntity.outputPath;
                        encoder.width = width;
                        encoder.height = height;
                        encoder.cutPoint = currentEntity.cutPoint;
                        // End of the cut window. For example, cutPoint 2000 and cutDuration 5000
                        // give cutEnd 7000.
                        encoder.cutEnd = currentEntity.cutPoint + currentEntity.cutDuration;
                        encoder.bitrate = bitrate;
                        encoder.progressCallback = new ProgressCallback() {
                            @Override
                            public void onProgress(float progress) {
                                if (currentEntity == null) return;
                                // Scales the fraction to a percentage and truncates it: 0.456
                                // becomes 45.
                                currentEntity.progress = (int) (progress * 100);
                                Log.i("CompressInstance", "onProgress:" + currentEntity.progress + ";" + currentEntity.sourcePath);
                                notifyProgress(CompressInstance.this, currentEntity);
                            }

                            @Override
                            public boolean isComplete() {
                                // Returns true while no cancel is requested and false once
                                // cancelled is set.
                                boolean complete = !cancelled;
                                return complete;
                            }
                        };
                        encoder.start();

                        // These checks run after start returns, so a cancel made during encoding
                        // is acted on only at this point.
                        if (cancelled) {
                            Log.i("processtrace", "on break currentFile and delete file");
                            if (destFile.exists()) {
                                destFile.delete();
                            }
                            cancelled = false;
                            // A fresh copy is reported, so the listener sees the job with progress
                            // -1 and no cut values, not the partly advanced entity.
                            CompressEntity cancelledEntity = new CompressEntity(currentEntity.sourcePath, currentEntity.outputPath, currentEntity.codec, currentEntity.deleteSource);
                            currentEntity = null;
                            if (listener2 != null) {
                                listener2.onFail(cancelledEntity);
                            }
                        } else {
                            (ReflectUtil.scannerConnection = new MediaScannerConnection(AppContextHolder.getContext(), new ConfigHolder(currentEntity.outputPath, MimeType.MP4.toString()))).connect();
                            ReflectUtil.updateMediaRecord(AppContextHolder.getContext(), currentEntity.outputPath, System.currentTimeMillis(), currentEntity.cutDuration);
                            if (currentEntity == null) {
                                return;
                            }
                            if (currentEntity.deleteSource) {
                                ReflectUtil.deleteSourceFile(AppContextHolder.getContext(), file);
                            }
                        }
                    } else if (currentEntity.type == 1) {
                        // Type 1 does no media work. It honours a pending cancel, or marks the job
                        // 100 and reports it. Without an output path the job is dropped with no
                        // report.
                        if (currentEntity.outputPath != null) {
                            File outFile = new File(currentEntity.outputPath);
                            try {
                                if (cancelled) {
                                    if (outFile.exists()) {
                                        outFile.delete();
                                    }

                                    cancelled = false;
                                    CompressEntity cancelledEntity = new CompressEntity(currentEntity.sourcePath, currentEntity.outputPath, currentEntity.codec, currentEntity.deleteSource);
                                    currentEntity = null;
                                    if (listener2 != null) {
                                        listener2.onFail(cancelledEntity);
                                    }
                                } else {
                                    currentEntity.progress = 100;
                                    if (listener2 != null) {
                                        listener2.onProgress(currentEntity);
                                    }
                                    Log.i("CompressInstance", "reportProgress:" + 100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                currentEntity = null;
                                return;
                            }
                        } else {
                            currentEntity = null;
                            return;
                        }
                    } else if (currentEntity.type == 2) {
                        mediaRetriever = new MediaMetadataRetriever();
                        mediaRetriever.setDataSource(currentEntity.sourcePath);
                        // Duration is read in milliseconds. The cut length is padded by 500 so the
                        // whole track is covered, for example 60000 gives 60500.
                        int duration = Integer.parseInt(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.path = currentEntity.sourcePath;
                        videoInfo.cutPoint = 0;
                        videoInfo.cutDuration = duration + 500;
                        videoInfo.duration = duration;
                        MuxerTask muxerTask = new MuxerTask();
                        String audioOutputPath = currentEntity.outputPath;
                        muxerTask.videoInfos = Arrays.asList(videoInfo);
                        muxerTask.outputPath = audioOutputPath;
                        muxerTask.progressListener = new ProgressReporter(this, muxerTask);
                        // Runs the muxer on this thread, so the cancel check below sees the state
                        // after muxing ends.
                        muxerTask.run();

                        if (cancelled) {
                            cancelled = false;
                            File destFile = new File(currentEntity.outputPath);
                            if (destFile.exists()) {
                                destFile.delete();
                            }
                            CompressEntity cancelledEntity = new CompressEntity(currentEntity.sourcePath, currentEntity.outputPath, currentEntity.codec, currentEntity.deleteSource);
                            currentEntity = null;

                            if (listener2 != null) {
                                listener2.onFail(cancelledEntity);
                            }
                        }
                        Log.i("CompressInstance", "video2audio finished");
                    }

                    // the entity finished without being cancelled: remember it and report it as done
                    if (currentEntity != null) {
                        // The job is recorded under its key so later duplicates are skipped while
                        // its output exists. The copy sent to onFail carries progress 100, unlike
                        // the -1 copies sent on cancel or error.
                        completedEntities.put(buildKey(currentEntity.outputPath, currentEntity.codec), currentEntity);
                        CompressEntity doneEntity = new CompressEntity(currentEntity.sourcePath, currentEntity.outputPath, currentEntity.codec, currentEntity.deleteSource);
                        doneEntity.progress = 100;
                        currentEntity = null;
                        if (listener2 != null) {
                            listener2.onFail(doneEntity);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including failed metadata parsing or an encoder error, clears
                    // a pending cancel, deletes partial output and reports a fresh -1 copy of the
                    // job.
                    e.printStackTrace();
                    if (cancelled) {
                        cancelled = false;
                    }
                    if (currentEntity != null) {

                        File destFile = new File(currentEntity.outputPath);
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        CompressEntity failedEntity = new CompressEntity(currentEntity.sourcePath, currentEntity.outputPath, currentEntity.codec, currentEntity.deleteSource);
                        currentEntity = null;
                        if (listener2 != null) {
                            listener2.onFail(failedEntity);
                        }
                    }


                    currentEntity = null;

                } finally {
                    sendMessage(1);//继续取任务
                    // Placed in finally so the retriever is released on every path inside try,
                    // including the early returns.
                    if (mediaRetriever != null) try { mediaRetriever.release(); } catch (java.io.IOException ignored) { }
                }
            }

            break;

            case 2: {// drop the current entity and its output, then continue
                // Does nothing when no job is running. Otherwise it deletes the current output,
                // forgets its completed entry, reports the job through onComplete and requests the
                // next job.
                if (currentEntity == null) return;
                File currentFile = new File(currentEntity.outputPath);
                if (currentFile.exists()) {
                    currentFile.delete();
                }
                if (completedEntities != null) {
                    completedEntities.remove(buildKey(currentEntity.outputPath, currentEntity.codec));
                }
                notifyEntity(currentEntity);
                currentEntity = null;
                sendMessage(1);
            }
            break;

        }
    }

    // hex MD5 of the path followed by the codec profile
    public final String buildKey(String path, CodecEnum codecEnum) {
        StringBuilder builder = new StringBuilder();
        final char[] lookup = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String md5Result = null;
        try {
            // Uses the platform default charset. A null path or an unavailable MD5 lands in the
            // empty catch, leaving md5Result null, so the key starts with the text null.
            byte[] strTemp = path.getBytes();
            MessageDigest mdTemp = null;

            mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            final byte[] digest = mdTemp.digest();
            final int length = digest.length * 2;
            final char chars[] = new char[length];
            int j = 0;

            for (int i = 0; i < digest.length; i++) {
                final int item = digest[i];
                // Each byte becomes two hex digits, high nibble first. Byte 0xA3 is -93 as an int:
                // -93 >>> 4 & 0x0f is 10, giving 'a', and -93 & 0x0f is 3, giving '3'.
                chars[j++] = lookup[item >>> 4 & 0x0f];
                chars[j++] = lookup[item & 0x0f];
            }
            md5Result = new String(chars);


        } catch (Exception e) {
        }
        builder.append(md5Result);
        // A null codec adds nothing, leaving the key as the 32 hex digits alone.
        builder.append(codecEnum != null ? codecEnum.profile : "");
        return builder.toString();
    }

    /**
     * Entities missing either path are never duplicates. The running job matches on output path
     * alone, while the three maps match on output path plus codec.
     */
    public final boolean isDuplicate(CompressEntity entity) {
        if (entity != null && !TextUtils.isEmpty(entity.sourcePath) && !TextUtils.isEmpty(entity.outputPath)) {
            if (currentEntity != null && TextUtils.equals(currentEntity.outputPath, entity.outputPath)) {
                return true;
            }

            if (pendingEntities.containsKey(buildKey(entity.outputPath, entity.codec))) {
                return true;
            }

            if (retryEntities.containsKey(buildKey(entity.outputPath, entity.codec))) {
                return true;
            }

            if (completedEntities.containsKey(buildKey(entity.outputPath, entity.codec)) && new File(entity.outputPath).exists()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Reports a job through onComplete. Message 2 uses this for a discarded job.
     */
    public final void notifyEntity(CompressEntity entity) {
        if (listener2 != null) {
            listener2.onComplete(entity);
        }
    }

    /**
     * Signals listener2 through onFail with null. The entity argument is not passed on.
     */
    public final void notifyDone(CompressEntity entity) {
        if (listener2 != null) {
            listener2.onFail(null);
        }
    }

    /**
     * The muxer's progress listener: it reaches the running entity through compressInstance.
     */
    public static class ProgressReporter implements MuxerTask.ProgressCallback {
        public final CompressInstance compressInstance;
        public final MuxerTask muxerTask;

        public ProgressReporter(CompressInstance compressInstance, MuxerTask muxerTask) {
            this.compressInstance = compressInstance;
            this.muxerTask = muxerTask;
        }
    }

    /**
     * Enum singleton: the JVM creates INSTANCE once, during thread-safe class initialization, and
     * with it the single CompressInstance.
     */
    public enum Instance {
        INSTANCE;
        public CompressInstance instance = new CompressInstance();
    }


}
