/*
 * Runs an HTTP request on a pooled background thread and delivers its outcome to callbacks on the
 * main thread. The worker callable reads the request and its options from params, opens the
 * connection, and reports each stage through publishProgress. publishProgress posts tagged
 * messages to the shared main-looper handler, and postResult posts the final one. The handler's
 * progress branch updates the download state and passes failure codes or parsed JSON fields to the
 * request holder or login listener. Every instance is cast to HttpDownloadTask, so any other
 * subclass fails with ClassCastException.
 */
package app.async.task;

import app.async.base.BaseHolder;
import app.async.base.Listener;
import app.async.client.LoginClient;
import app.net.HttpResult;
import app.async.request.RequestHolder;
import app.async.request.ResultCallback;
import app.async.trace.TraceInfo;
import app.sso.util.SsoUtil;

import com.sdk.config.Config;
import com.sdk.network.HttpDownloadTask;
import com.sdk.network.HttpRequest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class PriorityAsyncTask<Params, Progress, Result> {
    /**
     * Shared by all tasks and bound to the main looper, so handleMessage and every callback it
     * reaches run on the UI thread, whichever thread posts.
     */
    public static final InternalHandler sHandler;
    /**
     * One pool for all tasks, created once when the class loads.
     */
    public static final Executor sDefaultExecutor;
    /**
     * While true, publishProgress drops progress messages; postResult does not check it.
     */
    public final AtomicBoolean taskInvoked;
    /**
     * Set at the start of call(); done() posts only while this is false, so a worker that ran does
     * not get a second result message.
     */
    public final AtomicBoolean taskCancelled;
    public volatile boolean isCancelled;

    /**
     * Passed to SsoUtil.logError as its enable flag; defaults to the SDK debug setting.
     */
    public Boolean logEnabled = Config.DEBUG;

    static {
        sHandler = new InternalHandler();
        sDefaultExecutor = new PriorityExecutor();
    }


    {
        taskInvoked = new AtomicBoolean();
        taskCancelled = new AtomicBoolean();
        isCancelled = false;
    }


    public final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() {
            // Raised before any work, so the postResult at the end of call() is the only result
            // message for a run.
            taskCancelled.set(true);
            // Background priority keeps this pool thread from competing with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            PriorityAsyncTask<Params, Progress, Result> owner = PriorityAsyncTask.this;
            Params[] values = params;
            HttpDownloadTask task = (HttpDownloadTask) owner;
            // A cancelled task or null or empty params skips the request, but a null result is
            // still posted below.
            if (task.state != HttpDownloadTask.State.CANCELLED && values != null && values.length != 0) {
                // Four params are: request, save path, auto-resume flag and auto-rename flag.
                // Element 0 is cast to HttpRequest in every accepted shape.
                if (values.length == 4) {
                    task.savePath = String.valueOf(values[1]);
                    task.savingToFile = true;
                    task.autoResume = (Boolean) values[2];
                    task.autoRename = (Boolean) values[3];
                }
                // Two params carry the request and one extra Boolean flag.
                if (values.length == 2) {
                    task.extraFlag = (Boolean) values[1];
                }
                try {
                    task.startTime = SystemClock.uptimeMillis();
                    // Progress type 1 makes the handler set the state to STARTED.
                    task.publishProgress(1);
                    HttpRequest request = (HttpRequest) values[0];
                    // The URL is stored on the task as it is passed to openConnection.
                    HttpURLConnection connection = request.openConnection(task.requestUrl = request.getUrl(), false);
                    // A null connection is reported as a success (type 4) with code 0 and the
                    // task's default response, not as a failure.
                    if (connection == null) {
                        task.publishProgress(4, new HttpResult<>(0, task.getDefaultResponse(), false));
                    } else {
                        HttpResult<?> httpResult = task.readResponse(request, connection);
                        // Code 0 sends the whole result as type 4. Any other code, e.g. 404,
                        // becomes type 3 with that code and the response data.
                        if (httpResult.code == 0) {
                            task.publishProgress(4, httpResult);
                        } else {
                            task.publishProgress(3, httpResult.code, httpResult.data);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is recorded in the trace, logged, and reported as failure
                    // 302002 with a fixed message.
                    TraceInfo.setErrorMessage(e.toString());
                    SsoUtil.logError("PriorityAsyncTask",
                            "\u7f51\u7edc\u8bbf\u95ee\u5f02\u5e38\uff1a\n" + e.toString(), task.logEnabled);
                    task.publishProgress(3, 302002, "\u7f51\u7edc\u8bbf\u95ee\u5f02\u5e38");
                }
            }
            // Always posts message 1 with a null result, whatever branch ran above.
            return owner.postResult(null);
        }
    };
    /**
     * done() runs after call() returns or throws, or after cancellation. get() rethrows the
     * failure or a CancellationException into the catch.
     */
    public final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        public void done() {
            try {
                Result result = get();
                if (!taskCancelled.get()) {
                    postResult(result);
                }
            } catch (Exception e) {
                if (!taskCancelled.get()) {
                    postResult(null);
                }
                SsoUtil.logError("PriorityAsyncTask", e.getMessage(), logEnabled);
            }
        }
    };

    /**
     * Posts the values as message 2; the handler reads values[0] as the progress type.
     */
    public final void publishProgress(Progress... progresses) {
        if (!taskInvoked.get()) {
            sHandler.obtainMessage(2, new AsyncResult<Progress>(this, progresses)).sendToTarget();
        }
    }

    /**
     * Posts message 1 with the result as a one-element data array, and returns the result so
     * call() can end in one expression.
     */
    public final Result postResult(Result result) {
        sHandler.obtainMessage(1, new AsyncResult<Result>(this, result)).sendToTarget();
        return result;
    }

    public static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            // Every message carries an AsyncResult: message 1 holds one element, message 2 the
            // progress values.
            AsyncResult<?> result = (AsyncResult<?>) message.obj;
            switch (message.what) {
                case 1: {
                    PriorityAsyncTask task = result.task;
                    Object data = result.data[0];
                    task.taskInvoked.get();
                    break;
                }
                case 2: {
                    PriorityAsyncTask task = result.task;
                    Object[] values = result.data;
                    HttpDownloadTask downloadTask = (HttpDownloadTask) task;
                    // Progress is dropped for a cancelled task, empty values or a task without a
                    // callback.
                    if (downloadTask.state != HttpDownloadTask.State.CANCELLED && values != null
                            && values.length != 0 && downloadTask.callback != null) {
                        // first value: 1 started, 2 loading, 3 failure, 4 success
                        int progressType = (Integer) values[0];
                        if (progressType == 1) {
                            downloadTask.state = HttpDownloadTask.State.STARTED;
                            Objects.requireNonNull(downloadTask.callback);
                        } else if (progressType == 2) {
                            // Loading needs both counters. Each is parsed as a long, so a
                            // non-numeric value throws NumberFormatException on the main thread.
                            if (values.length == 3) {
                                downloadTask.state = HttpDownloadTask.State.LOADING;
                                BaseHolder<?> holder = downloadTask.callback;
                                Long.parseLong(String.valueOf(values[1]));
                                Long.parseLong(String.valueOf(values[2]));
                                Objects.requireNonNull(holder);
                            }
                        } else if (progressType == 3) {
                            // Failure needs exactly the type, the error code and the message.
                            if (values.length == 3) {
                                downloadTask.state = HttpDownloadTask.State.FAILURE;
                                BaseHolder<?> holder = downloadTask.callback;
                                int errorCode = (Integer) values[1];
                                String errorMessage = (String) values[2];
                                // The callback must be a ResultCallback and its listener a
                                // LoginClient.ResultListener, or these casts throw.
                                RequestHolder requestHolder = ((ResultCallback) holder).requestHolder;
                                // Concatenation turns a null message into the text "null" instead
                                // of throwing.
                                String text = "" + errorMessage;
                                Listener<?> listener = requestHolder.listener;
                                if (listener != null) {
                                    ((LoginClient.ResultListener) listener).client.notifyFailure(errorCode, 302002, text);
                                    // Clearing the listener means any later failure for this
                                    // holder skips notification, so it is told at most once.
                                    requestHolder.listener = null;
                                }
                            }
                        } else if (progressType == 4 && values.length == 2) {
                            downloadTask.state = HttpDownloadTask.State.SUCCESS;
                            BaseHolder<?> holder = downloadTask.callback;
                            HttpResult<?> httpResult = (HttpResult<?>) values[1];
                            String requestId = downloadTask.requestContext.requestId;
                            ResultCallback resultCallback = (ResultCallback) holder;
                            Objects.requireNonNull(resultCallback);
                            // A null result gives an empty body, which JSONObject rejects, so
                            // control goes to the catch branch.
                            String body = httpResult != null ? (String) httpResult.data : "";
                            // Stays 1 if the JSONObject constructor throws, and that 1 is the code
                            // reported then.
                            int code = 1;
                            String msg;
                            int status;
                            String obj;
                            String seq;
                            try {
                                JSONObject json = new JSONObject(body);
                                // Absent keys give 0 from optInt and "" from optString instead of
                                // throwing; e.g. {"code":0,"msg":"ok"} yields code 0, msg "ok",
                                // status 0, obj "" and seq "".
                                code = json.optInt("code");
                                msg = json.optString("msg");
                                status = json.optInt("status");
                                obj = json.optString("obj");
                                seq = json.optString("seq");
                            } catch (Throwable e) {
                                String error = e.toString();
                                try {
                                    TraceInfo.INSTANCE.detail.errorMessage = error;
                                } catch (Throwable ignored) {}
                                // A parse failure reports the initial code, status 302003, a null
                                // object and the trace sequence; the return skips the normal path.
                                resultCallback.requestHolder.handleResult(code,
                                        "\u670d\u52a1\u7aef\u6570\u636e\u683c\u5f0f\u51fa\u9519", 302003,
                                        null, TraceInfo.getInstance().sequence);
                                boolean debug = RequestHolder.debug;
                                SsoUtil.logError("com.sdk.g.b",
                                        "\u8fd4\u56de\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff1a" + e.toString(),
                                        RequestHolder.debug);
                                return;
                            }
                            // A body that parses but whose msg, seq and obj are all judged empty
                            // is reported as code 1 with status 302003.
                            if (SsoUtil.isEmpty(msg) && SsoUtil.isEmpty(seq) && SsoUtil.isEmpty(obj)) {
                                resultCallback.requestHolder.handleResult(1,
                                        "\u670d\u52a1\u7aef\u6570\u636e\u683c\u5f0f\u51fa\u9519", 302003,
                                        null, TraceInfo.getInstance().sequence);
                                boolean debug = RequestHolder.debug;
                                SsoUtil.logError("com.sdk.g.b", "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a",
                                        RequestHolder.debug);
                            } else {
                                // Normal path: the parsed fields go to the request holder
                                // unchanged.
                                resultCallback.requestHolder.handleResult(code, msg, status, obj, seq);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * params must be assigned before the future runs; call() reads them once and treats null or
     * empty as nothing to do.
     */
    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;
    }

    /**
     * The varargs constructor lets a single result become a one-element array, which message 1
     * reads at index 0.
     */
    public static class AsyncResult<Data> {
        public final PriorityAsyncTask task;
        public final Data[] data;

        public AsyncResult(PriorityAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
