/*
 * Collects per-request diagnostic records and batches them for upload. Callers get or create a
 * LogRecord by request id through getOrCreateRecord, fill it through applyResult and
 * appendToRecord, then end it with finishRecord or scheduleFlush, which move it out of recordsById
 * into pendingRecord or finishedRecords. scheduleFlush arms a one-shot timer only while none is
 * armed. When that timer fires, the pending and finished records are serialized and cleared, then
 * handed to PushUploadTask unless the level stored by saveLogLevel is -2. The static collections
 * and the flag are read and changed only inside methods or blocks synchronized on
 * ErrorLogger.class.
 */
package reporting.log;

import app.push.core.PreLoginManager;
import app.net.dns.AppExecutors;
import app.push.sdk.account.upload.CommonUtils;
import app.push.upload.PushUploadTask;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ErrorLogger {
    //请求id-操作记录映射表
    public static Map<String, LogRecord> recordsById =new HashMap<>();
    //等待处理的结束记录
    public static List<LogRecord> finishedRecords=new ArrayList<>();
    //是否已安排上报任务，1 表示已安排
    public static int flushScheduled=0;
    //已结束、随下次上报一起发送的记录
    public static LogRecord pendingRecord=null;

    /**
     * Maps a level name to the integer the flush task reads back: "ALL" gives 0, "ERROR" gives -1,
     * "OFF" gives -2, and any other name also stores 0. number must not be null, because switching
     * on a null string throws NullPointerException before the try. A null context skips the write.
     */
    public static void saveLogLevel(Context context, String number) {
        int allLevel = CommonUtils.ENABLE_ALL;
        int value = 0;
        switch (number) {
            case "ALL":
                value = 0;
                break;
            case "OFF":
                value = -2;
                break;
            case "ERROR":
                value = -1;
                break;
        }
        try {
            if (context != null && !TextUtils.isEmpty("key_c_l_l_v")) {
                try {
                    context.getSharedPreferences("ct_account_api_sdk", 0).edit().putInt("key_c_l_l_v", value).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 追加到对应记录的事件中；已结束的记录先移除 data 字段再追加报文
     */
    public static synchronized void appendToRecord(String requestId, JSONObject jsonObject, String string) {
        try {
            if (recordsById.containsKey(requestId)) {
                LogRecord record = recordsById.get(requestId);
                record.appendEvent(string);
                return;
            }
            // Reached only when the id is not open. pendingRecord is not searched here. Every
            // queued finished record with a matching id gets the caller's jsonObject, then the
            // string. The "data" key is removed from the caller's own object, so the caller sees
            // it gone. A null jsonObject appends nothing to finished records.
            if (finishedRecords.size() > 0) {
                for (LogRecord record : finishedRecords) {
                    if (record.requestId != null && record.requestId.equals(requestId) && jsonObject != null) {
                        jsonObject.remove("data");
                        record.appendEvent(jsonObject.toString());
                        record.appendEvent(string);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //根据返回报文设置字段
    public static void applyResult(String requestId, JSONObject resultObject, String params) {
        try {
            // optInt returns 0 when "result" is missing or not numeric, so such a response counts
            // as success. optString gives "" for a missing "msg". A null resultObject throws
            // inside the try and sets nothing.
            int resultCode = resultObject.optInt("result");
            String message = resultObject.optString("msg");
            // Only failures record params. On success params keeps its previous value, which is ""
            // for a new record.
            if (resultCode == 0) {
                LogRecord record = getOrCreateRecord(requestId);
                record.resultCode = resultCode;
                record.message = message;
            } else {
                LogRecord record = getOrCreateRecord(requestId);
                record.resultCode = resultCode;
                record.message = message;
                record.params = params;
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    //有该请求ID，直接返回对应日志
    //没有，直接创建一个日志
    public static synchronized LogRecord getOrCreateRecord(String requestId) {
        try {
            LogRecord record = null;
            if (recordsById.containsKey(requestId)) {
                record = recordsById.get(requestId);
            }
            // A null value stored under the id is replaced, just like a missing key.
            if (record == null) {
                record = new LogRecord(requestId);
                recordsById.put(requestId, record);
            }
            return record;
        } catch (Throwable e) {
            e.printStackTrace();
        }
       // Reached only if the map operations throw. The record returned here is not registered, so
       // later lookups by this id will not find it.
       return new LogRecord(requestId);
    }

    public static synchronized void finishRecord(String requestId) {
        try {
            // An id that is not open is ignored, so a second finishRecord for the same id does
            // nothing.
            if (recordsById.containsKey(requestId)) {
                LogRecord record = recordsById.get(requestId);
                // An earlier pending record moves to finishedRecords. This one is sent only with the
                // next batch scheduled by scheduleFlush.
                if (pendingRecord != null) finishedRecords.add(pendingRecord);
                pendingRecord=record;
                record.markEnd();
                recordsById.remove(requestId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void scheduleFlush(String requestId) {
        try {
            synchronized (ErrorLogger.class) {
                if (recordsById.containsKey(requestId)) {
                    LogRecord record = recordsById.get(requestId);
                    record.markEnd();
                    finishedRecords.add(record);
                    recordsById.remove(requestId);
                }
                // If a timer is already armed, the record just joins the batch that timer will
                // send. An empty finishedRecords also returns, so a lone pendingRecord waits until
                // some record reaches finishedRecords.
                if (flushScheduled == 1 || finishedRecords.isEmpty()) {
                    return;
                }
                flushScheduled = 1;
            }
            final Timer timer = new Timer();
            TimerTask task=new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside run lets the timer's thread end after this single
                    // execution.
                    timer.cancel();
                    Context context = PreLoginManager.appContext;
                    if (context == null) {
                        return;
                    }
                    try {
                        ArrayList<String> acc = new ArrayList<>();
                        int logLevel;
                        // The batch is copied and the state reset under the lock. Records ended
                        // during the upload therefore start a new batch with a new timer.
                        // pendingRecord goes first, then finishedRecords in the order they were
                        // added.
                        synchronized (ErrorLogger.class) {
                            if (pendingRecord != null) {
                                acc.add(pendingRecord.toString());
                                pendingRecord = null;
                            }
                            for (LogRecord record : finishedRecords) {
                                acc.add(record.toString());
                            }
                            // Stays 0 if the preference is missing or reading it throws.
                            logLevel = 0;
                            flushScheduled = 0;
                            finishedRecords.clear();
                        }
                        if(!acc.isEmpty())
                        {
                            int allLevel = CommonUtils.ENABLE_ALL;
                            try {
                                if (!TextUtils.isEmpty("key_c_l_l_v")) {
                                    try {
                                        logLevel = context.getSharedPreferences("ct_account_api_sdk", 0)
                                                .getInt("key_c_l_l_v", 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            //-2 表示关闭日志上报
                            if(logLevel==-2)
                            {
                                return;
                            }
                            // The upload runs on the shared executor, not on the timer thread, and
                            // receives the strings collected above.
                            PushUploadTask task=new PushUploadTask(context, acc, logLevel);
                            AppExecutors.executor.execute(task);
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            // Each flush creates a new Timer, which runs the task once after 8000 ms and then stops.
            timer.schedule(task, 8000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
