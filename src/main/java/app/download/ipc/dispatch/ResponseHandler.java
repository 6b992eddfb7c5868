/*
 * Streams one response body into the task's output file for a single chunk, tracking the write
 * offset and reporting progress. handleResponse opens the output, seeks to currentOffset, pulls
 * data from a ChunkBuffer built by createBuffer, and trims each write so the bytes written never
 * pass chunkLength. Under the speed limiter's lock it then charges those bytes, calls
 * dispatchCallback and calls flushIfDue, which may call flushOutput to flush, sync and push synced
 * byte counts. pause and cancel set volatile flags that the loop checks before each read. The
 * finally block releases the body, closes the buffer and output, and reports timing stats.
 */
package app.download.ipc.dispatch;

import app.download.sdk.monitor.DownloadMonitor.StatsReporter;
import app.download.sdk.ipc.core.lifecycle.StringUtils;
import app.download.sdk.ipc.core.concurrent.ConcurrentCallback;
import app.download.sdk.ipc.core.log.Logger;
import app.download.sdk.ipc.core.buffer.ChunkBuffer;
import app.download.sdk.ipc.core.buffer.ConcurrentBuffer;
import app.download.sdk.ipc.core.buffer.SimpleBuffer;
import app.download.sdk.ipc.core.chunk.ReadChunk;
import app.download.sdk.ipc.core.network.ResponseBody;
import app.download.sdk.ipc.core.output.OutputHolder;
import app.download.sdk.ipc.core.callback.CallbackHolder;
import app.download.sdk.ipc.core.callback.IoCallback;
import app.download.sdk.ipc.core.callback.ListenerRegistry;
import app.download.sdk.ipc.core.setting.TaskSettings;
import app.download.sdk.ipc.core.limit.SpeedLimiter;
import app.download.sdk.ipc.core.limit.ThrottledLimiter;
import app.download.sdk.ipc.core.util.DownloadBridge;

import android.content.Context;
import android.os.SystemClock;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.c;
import com.ss.android.socialbase.downloader.exception.e;
import com.ss.android.socialbase.downloader.exception.f;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.b;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * RW 指挥链路：读→缓冲→写→进度→流控→节流落盘
 */
public class ResponseHandler {

    public final DownloadInfo downloadInfo;
    public final String name;
    public final ResponseBody responseBody;

    public final b chunk;

    /**
     * Its monitor is the lock shared by the write loop, the final flush and cancel. handleResponse
     * casts it to ThrottledLimiter, so it must be one.
     */
    public final SpeedLimiter speedLimiter;
    /**
     * Taken from DownloadEnv; ioCallback and fallbackCallback are filled only when it is a
     * CallbackHolder, otherwise they stay null.
     */
    public DownloadCallback callback;
    public IoCallback ioCallback;
    public FallbackCallback fallbackCallback;

    public final StringUtils config;
    public final TaskSettings taskSettings;

    /**
     * When sync_strategy is 1, flushIfDue flushes on elapsed time alone using the two intervals
     * below; otherwise both intervals are 0 and unused.
     */
    public final boolean syncEnabled;
    public final long syncIntervalBg;
    public final long syncIntervalFg;
    public final boolean monitorEnabled;
    public final boolean bufferedEnabled;

    /**
     * Volatile so that a pause or cancel set on another thread is seen by the loop's next
     * isStopped check.
     */
    public volatile boolean canceled;
    public volatile boolean paused;
    public boolean usingConcurrentBuffer;

    public BaseException lastException;
    /***
     * 用于Reporter 检测读和写耗时的操作
     **/
    public long readNanos;
    public long writeNanos;
    /***
     * 用于Reporter 检测落盘的开销
     **/
    public long flushNanos;
    /**
     * Time from the start of handleResponse to its finally block, passed to StatsReporter.
     */
    public long elapsedNanos;

    /**
     * Bytes written so far are always currentOffset - chunkStartOffset; this count is compared
     * with chunkLength to trim writes, end the loop and check the total, and a negative
     * chunkLength turns all three off.
     */
    public long chunkStartOffset;
    public volatile long chunkEndOffset;
    public volatile long chunkLength;

    public long currentOffset;

    /**
     * Both start at 0, so the first check measures time against the whole uptime, and growth
     * against offset 0: a chunk resuming at 1,000,000 shows over 1,000,000 bytes of growth on its
     * first check, which clears the 64 KiB bar.
     */
    public volatile long lastSyncTime = 0L;
    public volatile long lastFlushOffset = 0L;

    public OutputHolder outputHolder;

    /**
     * Holds the last error from flushOutput and is cleared by a later successful flush;
     * handleResponse reports it only after closing the output.
     */
    private Exception flushException;

    /**
     * Reads the start offset from chunk at once, so chunk must not be null. The length comes from
     * the field o0000oOo when chunk.OooO0oo() is true, else from OooO0oO(false). Sync intervals
     * are floored at 500 ms: a sync_interval_ms_fg of 200 becomes 500, and the defaults give 5000
     * ms foreground and 1000 ms background.
     */
    public ResponseHandler(DownloadInfo downloadInfo, String name, ResponseBody responseBody,
                           b chunk, SpeedLimiter speedLimiter) {
        super();
        this.downloadInfo = downloadInfo;
        this.name = name;
        this.callback = DownloadEnv.getCallback();
        if (this.callback instanceof CallbackHolder) {
            CallbackHolder callbackHolder = (CallbackHolder) this.callback;
            this.ioCallback = callbackHolder.ioCallback;
            this.fallbackCallback = callbackHolder.fallbackCallback;
        }
        this.responseBody = responseBody;
        this.chunk = chunk;
        this.speedLimiter = speedLimiter;
        // Both start at the same offset, so the written count begins at 0.
        this.chunkStartOffset = this.currentOffset = chunk.OooOOO();
        //分段模拟断点续传，根据分段有无parent属性判断是否是父子分段处理
        if (chunk.OooO0oo()) {
            this.chunkLength = chunk.o0000oOo;
        } else {
            this.chunkLength = chunk.OooO0oO(false);
        }
        chunkEndOffset = chunk.o0000oOO;
        this.config = StringUtils.Holder.INSTANCE;
        this.taskSettings = TaskSettings.of(downloadInfo.OooOo());
        this.syncEnabled = taskSettings.getInt("sync_strategy", 0) == 1;
        if (syncEnabled) {
            long fg = taskSettings.getInt("sync_interval_ms_fg", 5000);
            long bg = taskSettings.getInt("sync_interval_ms_bg", 1000);
            syncIntervalFg = Math.max(fg, 500L);
            syncIntervalBg = Math.max(bg, 500L);
        } else {
            syncIntervalFg = 0L;
            syncIntervalBg = 0L;
        }

        monitorEnabled = taskSettings.getInt("monitor_rw", 0) == 1;
        // When true, the loop and the final flush skip progress and flushing once canceled is set.
        bufferedEnabled = StatsReporter.isEnabled(65536);
    }


    /**
     * Picks ConcurrentBuffer only when rw_concurrent is 1, downloadInfo.o000o0oO equals 1 and
     * downloadInfo.o000oOoo exceeds 20,971,520 (20 MiB). Any Throwable from its constructor falls
     * back to SimpleBuffer. usingConcurrentBuffer records the choice, and handleResponse writes it
     * to downloadInfo. The shared buffer size is read under the DownloadEnv class lock.
     */
    public final ChunkBuffer createBuffer(InputStream in) {
        Context context = DownloadEnv.context;
        int bufferSize;
        synchronized (DownloadEnv.class) {
            bufferSize = DownloadEnv.bufferSize;
        }
        if (taskSettings.getInt("rw_concurrent", 0) == 1 && downloadInfo.o000o0oO == 1 && downloadInfo.o000oOoo > 20 * 1024 * 1024L) {
            int maxBufferCount = taskSettings.getInt("rw_concurrent_max_buffer_count", 4);
            try {
                ConcurrentBuffer concurrentBuffer = new ConcurrentBuffer(in, bufferSize, maxBufferCount);
                usingConcurrentBuffer = true;
                return concurrentBuffer;
            } catch (Throwable t) {
                t.printStackTrace();
                // fallback: 使用普通SimpleBuffer
            }
        }
        SimpleBuffer simpleBuffer = new SimpleBuffer(in, bufferSize);
        usingConcurrentBuffer = false;
        return simpleBuffer;
    }

    /**
     * 接收到数据之后，将相关下载情况通知出去，如嵌套，将边界通知出去
     *
     * @param callback 当前下载链接最上层通知
     */
    public final void dispatchCallback(DownloadCallback callback) {
        // A null callback does nothing. For a ConcurrentCallback, updates go to the listener
        // registered for DownloadBridge's callback, and nothing is sent when none is registered.
        // The target is chunk.OooO() when chunk.OooO0oo() is true, else chunk itself; its offset
        // is set to currentOffset before updateSubChunk is sent.
        if (callback == null) {
            return;
        }
        final boolean useConcurrent = callback instanceof ConcurrentCallback;
        ResponseListener listener = null;
        if (useConcurrent) {
            listener = ListenerRegistry.get(DownloadBridge.getCallback());
            if (listener == null) {
                return;
            }
        }
        b resumeChunk = chunk.OooO0oo() ? chunk.OooO() : chunk;
        if (resumeChunk != null) {
            resumeChunk.OooO0o(currentOffset);
            if (useConcurrent && listener != null) {
                listener.updateSubChunk(resumeChunk.o0000o0o, resumeChunk.o0000oo0, resumeChunk.OooO0o0(), currentOffset);
            } else {
                callback.updateSubChunk(resumeChunk.o0000o0o, resumeChunk.o0000oo0, resumeChunk.OooO0o0(), currentOffset);
            }
            // When the target also passes OooOO0O and OooOO0o, the end reported is the start of
            // the next non-null sibling in the parent's o000O000 list. Example: siblings [A, B
            // starting at 5000], A at currentOffset 3000, gives updateChunk(..., 5000). If A is
            // last or not found, endOffset stays -1 and currentOffset is reported.
            if (resumeChunk.OooOO0O()) {
                // 父子分段处理
                boolean notify = false;
                if (resumeChunk.OooOO0o()) {
                    long endOffset = -1;
                    b parentChunk = resumeChunk.o000OoO;
                    if (parentChunk != null) {
                        List<b> childList = parentChunk.o000O000;
                        if (childList != null) {
                            int nextChildIndex = childList.indexOf(resumeChunk);
                            boolean selectNext = false;
                            for (int i = 0; i < resumeChunk.o000OoO.o000O000.size(); i++) {
                                b childChunk = resumeChunk.o000OoO.o000O000.get(i);
                                if (childChunk == null) {
                                    continue;
                                }
                                if (selectNext) {
                                    endOffset = childChunk.OooOOO();
                                    break;
                                }
                                if (nextChildIndex == i) {
                                    selectNext = true;
                                }
                            }
                        }
                    }
                    // A next sibling that starts at or before currentOffset is ignored, and the
                    // fallback below reports currentOffset.
                    if (endOffset > currentOffset) {
                        if (useConcurrent && listener != null) {
                            listener.updateChunk(resumeChunk.o0000o0o, resumeChunk.OooO0o0(), endOffset);
                        } else {
                            callback.updateChunk(resumeChunk.o0000o0o, resumeChunk.OooO0o0(), endOffset);
                        }
                        notify = true;
                    }
                }
                if (!notify) {
                    if (useConcurrent && listener != null) {
                        listener.updateChunk(resumeChunk.o0000o0o, resumeChunk.OooO0o0(), currentOffset);
                    } else {
                        callback.updateChunk(resumeChunk.o0000o0o, resumeChunk.OooO0o0(), currentOffset);
                    }
                }
            }
        } else if (chunk.OooO0oo()) {
            if (useConcurrent && listener != null) {
                listener.updateChunk(chunk.o0000o0o, chunk.o0000oo0, currentOffset);
            } else {
                callback.updateChunk(chunk.o0000o0o, chunk.o0000oo0, currentOffset);
            }
        }
    }

    /**
     * Has two modes. In sync mode force is ignored and a flush happens once more than the
     * foreground or background interval has passed. Otherwise a flush needs force, or over 65,536
     * bytes since the last successful flush plus over 500 ms since the last attempt: 100 KiB after
     * 300 ms waits unless forced.
     */
    public final void flushIfDue(boolean force) {
        long now = SystemClock.uptimeMillis();
        long sinceSync = now - lastSyncTime;
        if (syncEnabled) {
            long interval = (config.isForeground() ? syncIntervalFg : syncIntervalBg);
            if (sinceSync > interval) {
                flushOutput();
                lastSyncTime = now;
            }
        } else {
            long growth = currentOffset - lastFlushOffset;
            boolean byGrowth = growth > 64 * 1024 && sinceSync > 500L;
            if (force || byGrowth) {
                flushOutput();
                lastSyncTime = now;
            }
        }
    }

    /**
     * Repeat calls do nothing. The flag is set before a DispatchTask is queued, and no task is
     * queued when there is no body or no executor.
     */
    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        if (responseBody != null) {
            ExecutorService executor = DownloadEnv.getExecutor();
            if (executor != null) {
                executor.execute(new DispatchTask(this));
            }
        }
    }

    /**
     * Throws f with code 1004 when the body reports length 0, and returns at once when already
     * stopped. A BaseException is recorded and rethrown unless ignore_base_ex_on_stop_status is
     * true and the handler is stopped. Any other Throwable is dropped when stopped; otherwise it
     * goes to DownloadBridge.reportError, and a BaseException from that call is recorded and
     * rethrown.
     */
    public void handleResponse() throws BaseException {
        if (isStopped()) return; // 提前退出，避免无意义初始化开销
        if (chunk == null) return;

        long responseContentLength = DownloadBridge.getLength(responseBody);
        if (responseContentLength == 0) {
            throw new f(1004, "the content-length is 0");
        }

        long fullOffset = chunk.o0000o;
        // =========== 写文件循环 ===========
        final long handleStartNanos = System.nanoTime();

        // 采样总开关（配置）
        final boolean monitorOn = monitorEnabled;

        ChunkBuffer chunkBuffer = null;
        try {
            // 打开输出
            String path = downloadInfo.Oooo0();
            String url = downloadInfo.Oooo00o();
            // -1 is passed through to openOutput when the setting is absent.
            int flushBufferSize = taskSettings.getInt("flush_buffer_size_byte", -1);
            outputHolder = DownloadBridge.openOutput(downloadInfo, path, url, flushBufferSize);
            try {
                // seek 到当前 offset，兼容断点
                outputHolder.randomAccessFile.seek(currentOffset);
            } catch (IOException e) {
                throw new BaseException(1054, e);
            }

            InputStream inputStream = responseBody.getInputStream();
            if (inputStream == null) {
                throw new BaseException(1042, new IOException("inputStream is null"));
            }
            // 标记正式写开始时间（一次即可）
            if (downloadInfo.o000ooo0 == 0) {
                downloadInfo.o000ooo0 = System.nanoTime();
            }


            chunkBuffer = createBuffer(inputStream);
            downloadInfo.Oooooo0("rw_concurrent", usingConcurrentBuffer ? 1 : 0);
            ReadChunk readChunk;

            long wtTime = 0L;
            while (true) {
                if (isStopped()) return;

                if (monitorOn) wtTime = System.nanoTime();
                readChunk = chunkBuffer.next();
                // 用于Reporter 检测读和写耗时的操作
                if (monitorOn) readNanos += (System.nanoTime() - wtTime);

                int byteToWrite = readChunk.length;
                // A length of -1 marks the end of the stream.
                if (byteToWrite == -1) {
                    break;
                }
                // 修正写入长度，不让写入长度超出 chunkLength
                if (chunkLength > (currentOffset - chunkStartOffset) && chunkLength < (currentOffset - chunkStartOffset + byteToWrite)) {
                    byteToWrite = (int) (chunkLength - (currentOffset - chunkStartOffset));
                }

                if (monitorOn) wtTime = System.nanoTime();
                outputHolder.outputStream.write(readChunk.data, 0, byteToWrite);
                // 用于Reporter 检测读和写耗时的操作
                if (monitorOn) writeNanos += (System.nanoTime() - wtTime);
                // Returns the chunk to the buffer for reuse only after its data has been written.
                chunkBuffer.recycle(readChunk);

                currentOffset += byteToWrite;

                boolean force;
                // Holding the limiter lock keeps cancel from setting canceled partway through
                // these steps. The limiter's consume result decides whether this flush is forced.
                synchronized (speedLimiter) {
                    if (bufferedEnabled) {
                        if (!canceled) {
                            force = ((ThrottledLimiter) speedLimiter).consume(byteToWrite);
                            dispatchCallback(ioCallback);
                            flushIfDue(force);
                        }
                    } else {
                        force = ((ThrottledLimiter) speedLimiter).consume(byteToWrite);

                        dispatchCallback(ioCallback);
                        flushIfDue(force);
                    }
                }

                // Checked after every write; either throw leaves the loop through one of the catch
                // blocks below.
                if (!downloadInfo.o000oOoO()) {
                    throw new c();
                }
                if (!downloadInfo.Ooooo0o()) {
                    throw new e();
                }
                // 一段数据读取完成
                if (chunkLength >= 0 && chunkLength <= (currentOffset - chunkStartOffset)) {
                    break;
                }
            }
        } catch (BaseException e) {
            Logger.log("ResponseHandler", "handleResponse: BaseException e = " + e);
            if (!taskSettings.getBoolean("ignore_base_ex_on_stop_status", false) || !isStopped()) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                }
                lastException = e;
                throw e;
            }
            return;
        } catch (Throwable e) {
            Logger.log("ResponseHandler", "handleResponse: " + "e = " + e);
            if (isStopped()) return;

            if (Logger.isDebug()) e.printStackTrace();

            try {
                DownloadBridge.reportError(e, "ResponseHandler");
            } catch (BaseException baseException) {
                lastException = baseException;
                throw baseException;
            }
        } finally {
            if (responseBody != null) {
                responseBody.release();
            }
            if (chunkBuffer != null) {
                chunkBuffer.close();
            }
            try {
                if (bufferedEnabled) {
                    synchronized (speedLimiter) {
                        if (!canceled) {
                            dispatchCallback(ioCallback);
                            // outputHolder is still null when the method failed before or during
                            // openOutput.
                            if (outputHolder != null) {
                                flushOutput();
                            }
                        }
                    }
                } else {
                    dispatchCallback(ioCallback);
                    if (outputHolder != null) {
                        flushOutput();
                    }
                }

            } finally {
                DownloadBridge.closeOutput(outputHolder);
            }

            // A flush error is turned into a BaseException only when no earlier exception was
            // recorded and the handler is not stopped. It is thrown after the stats report so the
            // report is still sent.
            BaseException flushError = null;
            if (flushException != null && lastException == null && !isStopped()) {
                try {
                    DownloadBridge.reportError(flushException, "ResponseHandler");
                } catch (BaseException reported) {
                    lastException = flushError = reported;
                }
            }
            elapsedNanos = System.nanoTime() - handleStartNanos;
            // Runs on every exit once the try block is entered, including the returns on pause or
            // cancel; the two early returns before the try skip it.
            StatsReporter.report(taskSettings, downloadInfo, name, responseBody,
                    paused, canceled, lastException,
                    currentOffset - chunkStartOffset, elapsedNanos,
                    monitorOn, readNanos, writeNanos, flushNanos);
            if (flushError != null) {
                throw flushError;
            }
        }
        // Reached only after the loop breaks or a reported error returns normally; returns on stop
        // skip it. Example: chunkLength 1000 with the stream ending at 800 throws code 1051, while
        // a negative chunkLength or count skips the check.
        if (currentOffset - chunkStartOffset < 0 || chunkLength < 0) {
            //do not check now
        } else if (chunkLength != currentOffset - chunkStartOffset) {
            throw new BaseException(1051, String.format("handle data length[%d] != content length[%d] downloadChunkContentLen[%d], range[%d, %d) , current offset[%d] , handle start from %d",
                    (currentOffset - chunkStartOffset), responseContentLength, chunkLength, fullOffset, chunkEndOffset, currentOffset, chunkStartOffset));

        }
    }

    /**
     * Repeat calls do nothing. The flag is set under the limiter lock so it never changes in the
     * middle of a locked write step; a DispatchTask is then queued, as in pause.
     */
    public void cancel() {
        if (canceled) {
            return;
        }
        synchronized (speedLimiter) {
            canceled = true;
        }
        if (responseBody != null) {
            ExecutorService executor = DownloadEnv.getExecutor();
            if (executor != null) {
                executor.execute(new DispatchTask(this));
            }
        }
    }

    public final boolean isStopped() {
        return paused || canceled;
    }

    /**
     * Needs a non-null outputHolder. Flushes the stream, then syncs the descriptor. On success it
     * marks downloadInfo with o0Oo0oo(true), sends synced counts and moves lastFlushOffset. When
     * o000o0oO exceeds 1, it first calls dispatchCallback on fallbackCallback, then reports
     * task-level values; otherwise it reports this chunk's currentOffset. Synced info goes to the
     * registered listener if one exists, else to fallbackCallback.
     */
    public final void flushOutput() {
        long t0 = monitorEnabled ? System.nanoTime() : 0L;
        boolean any = false;
        try {
            if (outputHolder.outputStream != null) {
                outputHolder.outputStream.flush();
            }
            if (outputHolder.fileDescriptor != null) {
                outputHolder.fileDescriptor.sync();
            }
            flushException = null;
            any = true;
        } catch (Exception ignore) {
            flushException = ignore;
        }
        // If flush or sync threw, the error is kept for handleResponse to report, and
        // lastFlushOffset stays put, so those bytes still count toward the next growth check.
        // flushIfDue still moves lastSyncTime, though.
        if (any) {
            downloadInfo.o0Oo0oo(true);
            boolean multiThread = downloadInfo.o000o0oO > 1;
            ResponseListener listener = ListenerRegistry.get(DownloadBridge.getCallback());
            if (multiThread) {
                dispatchCallback(fallbackCallback);
                if (listener != null) {
                    listener.onDownloadInfoSynced(downloadInfo);
                } else {
                    fallbackCallback.syncCurBytes(downloadInfo.OooOo(), downloadInfo.OooOOOO());
                }
            } else {
                if (listener != null) {
                    listener.onDownloadInfoSynced(downloadInfo);
                } else {
                    fallbackCallback.syncCurBytes(chunk.o0000o0o, currentOffset);
                }
            }
            lastFlushOffset = currentOffset;
        }
        // Time is summed only when monitoring is on, including failed attempts.
        if (monitorEnabled) {
            long dt = System.nanoTime() - t0;
            flushNanos += dt;
        }
    }
}
