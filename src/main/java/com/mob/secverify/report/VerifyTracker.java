/*
 * Collects timestamped VerifyRecords for one verification stage and sends them for reporting. Each
 * tracker gets a random session id and a start time at construction; the add methods build a
 * record timed from that start and append it to a list guarded by its own lock. When a record asks
 * for upload, flushAsync moves the list to a background task that converts, batches and hands the
 * records to LogUploader, flagging the first preVerify upload with a marker file.
 */
package com.mob.secverify.report;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.secverify.model.VerifyStage;
import com.mob.secverify.support.IdGenerator;
import com.mob.secverify.support.LogUploader;
import com.mob.secverify.support.RecordConverter;
import com.mob.secverify.config.ConfigProvider;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.util.AsyncExecutor;
import com.mob.tools.utils.Hashon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class VerifyTracker {

    private final VerifyStage stage;
    /**
     * Shared between callers of addRecordDetail and the background flush task; both sides lock on
     * the list itself.
     */
    private final ArrayList<VerifyRecord> records = new ArrayList<>();
    private final String sessionId;

    /**
     * Set in the constructor; while it is 0, addRecordDetail drops records.
     */
    private long startTime = 0;

    public VerifyTracker(VerifyStage stage) {
        this.stage = stage;
        this.sessionId = UUID.randomUUID().toString();
        startTime = SystemClock.elapsedRealtime();
    }

    public static ArrayList recordsOf(VerifyTracker verifyTracker) {
        return verifyTracker.records;
    }

    public static VerifyStage stageOf(VerifyTracker verifyTracker) {
        return verifyTracker.stage;
    }

    public static void upload(ArrayList records, boolean saveInLocal) {
        uploadRecords(records, saveInLocal);
    }

    /**
     * 发送上报数据
     *
     * @param records        待上报的记录
     * @param needSaveInLocl 是否需要在本地创建首次上报的标记文件
     */
    private static void uploadRecords(ArrayList<VerifyRecord> records, boolean needSaveInLocl) {
        boolean isFirstPreVerify = false;

        if (needSaveInLocl) {
            // The marker lives in the app's private files directory, so it persists across runs
            // until app data is cleared.
            File recordOnce = new File(MobSDK.getContext().getFilesDir(), ".preverfy_xhs");
            if (!recordOnce.exists()) {
                try {
                    recordOnce.createNewFile();
                } catch (IOException e) {
                }
                // Set whenever the file was absent before this call, even if creating it threw.
                isFirstPreVerify = true;
            }
        }

        ArrayList<HashMap<String, Object>> recordMapList = new ArrayList<>();

        for (VerifyRecord recd : records) {
            recd.logFileCreated = isFirstPreVerify;

            if (recd.failed && recd.exception != null) {
                recd.applyException(recd.exception, true);
            } else {
                // Successful records, and failed ones without an exception, are reported with the
                // fixed code 200 and text success.
                recd.errorCode = 200;
                recd.errorMessage = "success";
                recd.serverCode = 200;
                recd.detailMessage = "success";
            }
            recordMapList.add(RecordConverter.toMap(recd));
        }
        // Clears the caller's list; flushAsync passes a copy, so the tracker's own list is not
        // touched here.
        records.clear();

        ArrayList<HashMap<String, Object>> localReportCopy = new ArrayList<HashMap<String, Object>>(recordMapList);

        //batch record upload
        ArrayList<HashMap<String, Object>> batchList = localReportCopy;
        // With no records, the empty copy is sent as the list instead of batching.
        if (!recordMapList.isEmpty()) {
            batchList = RecordBatch.batch(recordMapList);
        }

        try {
            // beginUpload is paired with exactly one of onUploadSuccess or onUploadFailed, since
            // any throwable from the upload lands in the catch.
            RecordBatch.beginUpload();
            String appKey = ConfigProvider.getAppKey();
            if (TextUtils.isEmpty(appKey)) {
                appKey = IdGenerator.generate(4);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("list", batchList);
            VerifyLog.log("upload log : " + new Hashon().fromHashMap(map));
            LogUploader.getInstance().upload(map, appKey);
            RecordBatch.onUploadSuccess();
        } catch (Throwable e) {
            VerifyLog.logError(e);
            RecordBatch.onUploadFailed();
        }

    }

    public void addRecord(String tag, String extra) {
        // A success record that triggers an upload; addSimpleRecord below records success without
        // uploading.
        addRecordDetail(tag, true, false, false, null, true, extra);
    }

    public void addSimpleRecord(String tag) {
        addRecordDetail(tag, true, false, false, null, false, "");
    }

    /**
     * Error records always request upload here; addFlaggedErrorRecord lets the caller choose.
     */
    public void addErrorRecord(String tag, VerifyException exception, String extra) {
        addFlaggedErrorRecord(tag, exception, true, extra);
    }

    public void addFlaggedErrorRecord(String tag, VerifyException exception, boolean forceReport,
                                      String extra) {
        addRecordDetail(tag, false, false, false, exception, forceReport, extra);
    }

    /**
     * 添加当前阶段的详细记录
     *
     * @param tag            事件标识符
     * @param success        是否成功
     * @param authPageOpened 授权页是否已经打开
     * @param needPageState  是否需要指定授权页状态
     * @param exception      异常
     * @param needUpload     是否需要上报上报记录
     * @param extra          额外的写到日志中的字符串
     */
    public void addRecordDetail(String tag, boolean success, boolean authPageOpened,
                                boolean needPageState, VerifyException exception, boolean needUpload,
                                String extra) {
        if (startTime == 0) {
            return;
        }
        // Measured from tracker creation, so times grow across records: created at 1000 ms and
        // recorded at 1450 ms gives 450, and a later record at 1700 ms gives 700.
        final long costTime = SystemClock.elapsedRealtime() - startTime;
        final VerifyRecord record = new VerifyRecord(stage, tag);
        record.sessionId = sessionId;
        record.elapsed = costTime;
        record.stageCost = costTime;
        record.timestamp = System.currentTimeMillis();
        record.failed = !success;
        record.extra = extra;
        // Without needPageState, authPageShown keeps its default false.
        if (needPageState) {
            record.authPageShown = authPageOpened;
        }
        if (exception != null) {
            record.exception = exception;
        }
        synchronized (records) {
            records.add(record);
        }

        // Each uploading add schedules its own task; a task that finds the list already emptied by
        // an earlier one uploads nothing.
        if (needUpload) {
            flushAsync();
        }
    }

    public void flushAsync() {
        AsyncExecutor.executor.execute(new AsyncExecutor.Task() {
            @Override
            public void doTask() {
                // The records are taken out under the lock, so one added meanwhile waits for the
                // next flush.
                ArrayList batch;
                synchronized (records) {
                    batch = new ArrayList(recordsOf(VerifyTracker.this));
                    records.clear();
                }
                if (!batch.isEmpty()) {
                    boolean saveInLocal =
                            VerifyTracker.stageOf(VerifyTracker.this) == VerifyStage.PREVERIFY;
                    upload(batch, saveInLocal);
                }
            }
        });
    }

}
