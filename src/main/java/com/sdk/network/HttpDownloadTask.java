/*
 * Runs one HTTP request for a download task and turns the reply into an HttpResult. A cached
 * string is returned when the cache key allows it. Otherwise the connection is configured, with a
 * Range header when resuming a file, and the body is read as a file, bytes or a UTF-8 string.
 * executeRequest is the entry point and calls handleResponse; on a 301 or 302, handleResponse
 * opens a new connection and calls executeRequest again, so redirects and retries recurse through
 * this pair. The downloaders call back into onProgress, which throttles reports and stops the
 * transfer once the state is CANCELLED.
 */
package com.sdk.network;

import app.async.base.BaseHolder;
import app.net.cookie.CookieStore;
import app.net.HttpResult;
import app.net.ResponseCache;
import app.net.download.DownloadProgressListener;
import app.net.download.FileDownloader;
import app.net.download.StringDownloader;
import app.net.session.SessionStore;
import app.async.task.PriorityAsyncTask;
import app.net.util.ConnectionUtils;
import app.sso.util.SsoUtil;

import android.os.SystemClock;
import android.util.Log;

import com.sdk.base.module.manager.SDKManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownloadTask<T> extends PriorityAsyncTask<Object, Object, Void> implements DownloadProgressListener {
    /**
     * Shared by every task: executeRequest reads cached bodies by cacheId and handleResponse
     * stores string bodies, both only when isCacheable(cacheKey) is true.
     */
    public static final ResponseCache responseCache = new ResponseCache();

    /**
     * Starts true and is set false once any response below 300 arrives.
     */
    public boolean initial;
    public boolean resumable;
    public String filePath;
    /**
     * These Boolean flags are unboxed in if conditions below, so the constructor sets them to
     * FALSE rather than leaving them null. After a successful response, acceptRanges is
     * overwritten with whether the server supports ranges.
     */
    public Boolean acceptRanges;
    public Boolean needChecksum;
    public Boolean returnBytes;
    public DownloadInfo<T> taskInfo;
    public BaseHolder<T> callback;
    public LoadState state;
    public String cacheId;
    public String cacheKey;
    public long cacheTime;
    /**
     * Remaining retries after an exception in executeRequest; a value of 2 allows up to three
     * attempts in total.
     */
    public int retryCount;
    /**
     * Maps a URL to its elapsed milliseconds; it is filled only when logEnabled is set. It is
     * static and shared, hence the synchronized wrapper.
     */
    public static Map<String, Long> connectTimes = Collections.synchronizedMap(new TreeMap<String, Long>());
    public long startTime;
    /**
     * Time of the last throttled progress report, in uptime milliseconds. It starts at 0, so the
     * first non-forced report compares against the device boot time.
     */
    public long lastUpdateTime;

    /**
     * With a null taskInfo, cacheKey and cacheId stay null, retryCount stays 0 and callback stays
     * null, so onProgress reports nothing.
     */
    public HttpDownloadTask(HttpRequest<T> request) {
        cacheTime = ResponseCache.maxAge;
        state = LoadState.WAITING;
        acceptRanges = Boolean.FALSE;
        needChecksum = Boolean.FALSE;
        returnBytes = Boolean.FALSE;
        initial = true;
        filePath = null;
        resumable = false;
        taskInfo = request.taskInfo;
        if (taskInfo != null) {
            cacheKey = taskInfo.key;
            cacheId = taskInfo.url;
            retryCount = taskInfo.retry;
            callback = taskInfo.listener;
        }
    }

    @Override
    public boolean onProgress(long total, long current, boolean force) {
        if (callback != null && state != HttpDownloadTask.LoadState.CANCELLED) {
            if (force) {
                reportProgress(2, total, current);
            } else {
                long curTime = SystemClock.uptimeMillis();
                long elapsed = curTime - lastUpdateTime;
                Objects.requireNonNull(callback);
                // progress is reported at most once per second
                if (elapsed >= 1000) {
                    lastUpdateTime = curTime;
                    reportProgress(2, total, current);
                }
            }
        }
        // 取消，下载终止
        if (state == HttpDownloadTask.LoadState.CANCELLED) {
            return false;
        }
        return true;
    }

    /**
     * A cache hit returns code 0 with the cached string and a true flag, without using the
     * connection. A null result, from a set taskInvoked flag or from exhausted retries, becomes
     * the code 1 error result.
     */
    public final HttpResult<T> executeRequest(HttpRequest<T> httpRequest, HttpURLConnection httpURLConnection) {
        HttpResult<T> result = null;
        try {
            if (responseCache.isCacheable(cacheKey)) {
                String response = responseCache.get(cacheId);
                if (response != null) {
                    return new HttpResult<T>(0, response, true);
                }
            }
            // The Range header resumes from the current file length. For example, 10240 bytes
            // already on disk gives "bytes=10240-"; an empty or missing file sends no header.
            if (acceptRanges && resumable) {
                File file = new File(filePath);
                long fileLen = 0;
                if (file.isFile() && file.exists()) {
                    fileLen = file.length();

                }
                if (fileLen > 0) {
                    httpURLConnection.setRequestProperty("RANGE", "bytes=" + fileLen + "-");
                }
            }
            // startTime is taken before configure, so the recorded connect times include
            // configuring and waiting for the response.
            if (!taskInvoked.get()) {
                startTime = System.currentTimeMillis();
                httpRequest.configure(httpURLConnection);
                result = handleResponse(httpRequest, httpURLConnection);
            }
        } catch (Throwable e) {
            SessionStore.recordError(e.toString());
            SsoUtil.logError("PriorityAsyncTask", "网络访问异常：" + e.toString(), logEnabled);
            // Each retry decrements retryCount and recurses with the same request and connection
            // objects.
            if (retryCount > 0) {
                retryCount--;
                result = executeRequest(httpRequest, httpURLConnection);
            } else {
                result = null;
            }
        }
        return result == null ? new HttpResult<T>(1, "网络访问异常", false) : result;
    }

    /**
     * Codes below 300 succeed, and a 301 or 302 with a Location follows the redirect. Every other
     * code, including a redirect with a blank Location, falls through to the service error result
     * with code 0. Exceptions are caught here, so they return code 1 without using retryCount.
     */
    public final HttpResult<T> handleResponse(HttpRequest<T> httpRequest, HttpURLConnection httpURLConnection) {
        if (taskInvoked.get()) {
            return new HttpResult<T>(1, "网络访问已取消", false);
        }
        int responseCode;
        try {
            SessionStore.recordConnectTime(httpURLConnection.getURL().toString(), System.currentTimeMillis() - startTime);
            responseCode = httpURLConnection.getResponseCode();
            String path = httpURLConnection.getURL().getPath();
            StringBuilder requestBuilder = new StringBuilder();
            requestBuilder.append("net请求host：").append(httpURLConnection.getURL().getHost())
                    .append("\n net请求path：").append(path)
                    .append("\n  net请求码：").append(responseCode);
            if (logEnabled) {
                Log.d("PriorityAsyncTask", requestBuilder.toString());

            }
            if (logEnabled) {
                connectTimes.put(httpURLConnection.getURL().toString(), (System.currentTimeMillis() - startTime));
                SsoUtil.logInfo("PriorityAsyncTask", "响应返回：code=" + responseCode + ";耗时=" + (System.currentTimeMillis() - startTime), logEnabled);
            }
            if (path == null) {
                long stime1 = System.currentTimeMillis();
                ArrayList<String> dnsLog = new ArrayList<>();
                ArrayList<String> failApis = new ArrayList<>();
                ArrayList<String> failApiMsgs = new ArrayList<>();
                long stime = System.currentTimeMillis() - stime1;
            }
            if (responseCode < 300) {
                initial = false;
                // For resumable tasks, FileDownloader writes the body to filePath first. The code
                // below then still reads the same connection to build resData.
                if (resumable) {
                    boolean rangeSupported = false;
                    // A server supports ranges when Accept-Ranges is exactly "bytes", or, if that
                    // header is blank, when Content-Range starts with "bytes". If acceptRanges was
                    // false, the result stays false.
                    if (acceptRanges) {
                        String acceptRangesHeader = httpURLConnection.getHeaderField("Accept-Ranges");
                        if (SsoUtil.isNotBlank(acceptRangesHeader)) {
                            rangeSupported = "bytes".equals(acceptRangesHeader);
                        } else {
                            String contentRange = httpURLConnection.getHeaderField("Content-Range");
                            if (SsoUtil.isNotBlank(contentRange)) {
                                rangeSupported = contentRange.startsWith("bytes");
                            }
                        }
                    }
                    acceptRanges = rangeSupported;
                    String checksum = null;
                    if (needChecksum) {
                        checksum = ConnectionUtils.getChecksum(httpURLConnection);
                    }
                    FileDownloader fileDownloader = new FileDownloader();
                    fileDownloader.download(httpURLConnection, this, filePath, acceptRanges.booleanValue(), checksum);
                }
                Object resData = null;
                // Bytes are copied in 4096-byte chunks and are not cached. Only the UTF-8 string
                // branch writes to responseCache.
                if (returnBytes) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    try {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.flush();
                        resData = outputStream.toByteArray();
                    } finally {
                        inputStream.close();
                    }
                } else {
                    StringDownloader stringDownloader = new StringDownloader();
                    resData = stringDownloader.downloadString(httpURLConnection, this, "UTF-8");
                    if (responseCache.isCacheable(cacheKey)) {
                        responseCache.put(cacheId, (String) resData, cacheTime);
                    }
                }
                return new HttpResult<T>(0, resData, false);
            } else if (responseCode == 301 || responseCode == 302) {
                SessionStore.recordConnectTime(httpRequest.taskInfo.url, System.currentTimeMillis() - startTime);
                String newUrl = httpURLConnection.getHeaderField("Location");
                String cookie = httpURLConnection.getHeaderField("Set-Cookie");
                String path1 = httpURLConnection.getURL().getPath();
                if (newUrl == null) {
                    long stime1 = System.currentTimeMillis();
                    ArrayList<String> dnsLog = new ArrayList<>();
                    ArrayList<String> failApis = new ArrayList<>();
                    ArrayList<String> failApiMsgs = new ArrayList<>();
                    long stime = System.currentTimeMillis() - stime1;
                }

                if (SsoUtil.isNotBlank(newUrl)) {
                    httpRequest.taskInfo.url = newUrl;
                    // the host counts as an IP address when every dot-separated part is all digits
                    boolean isIp = true;
                    try {
                        hostCheck:
                        for (String part : new URL(newUrl).getHost().split("\\.")) {
                            for (int i = 0; i < part.length(); i++) {
                                if (!Character.isDigit(part.charAt(i))) {
                                    isIp = false;
                                    break hostCheck;
                                }
                            }
                        }
                    } catch (Exception e) {
                        isIp = false;
                    }

                    httpURLConnection = httpRequest.createConnection(newUrl, isIp);
                    // When createConnection gives no connection, the channel-failure JSON is
                    // returned with code 0.
                    if (httpURLConnection == null) {
                        return new HttpResult(0, buildChannelErrorJson(), false);
                    }
                    // A Set-Cookie from the redirect is forwarded to the new connection, and it is
                    // also saved in CookieStore when the redirecting path equals the one checked.
                    // Without a Set-Cookie, the stored cookie is sent instead.
                    if (SsoUtil.isNotBlank(cookie)) {
                        if ("/ctcnet/gctcmc.do".equals(path1)) {
                            CookieStore.saveCookie(SDKManager.context, "ctc", cookie);
                            SsoUtil.logInfo("PriorityAsyncTask", "mdb Cookie cache", logEnabled);
                        }
                        httpURLConnection.setRequestProperty("Cookie", cookie);
                    } else {
                        httpURLConnection.setRequestProperty("Cookie", CookieStore.getCookie(SDKManager.context, "ctc"));
                    }

                    if (httpURLConnection == null) {
                        return new HttpResult(0, buildChannelErrorJson(), false);
                    } else {
                        // Switches the method to GET before recursing. The recursive call checks
                        // the cache again and has its own retries.
                        httpRequest.taskInfo.setMethod(HttpRequest.HttpMethod.GET.value);
                        return executeRequest(httpRequest, httpURLConnection);
                    }
                }
            }
        } catch (Exception e) {
            SessionStore.recordConnectTime(httpRequest.taskInfo.url, System.currentTimeMillis() - startTime);
            SessionStore.recordError(e.toString());
            SsoUtil.logError("PriorityAsyncTask", e.toString(), logEnabled);
            return new HttpResult(1, "网络访问异常", false);
        }

        // Reached for every response code that is neither below 300 nor a followed redirect.
        String msg = "服务异常 ResponseCode = " + responseCode;
        SessionStore.recordError(msg);
        SsoUtil.logError("PriorityAsyncTask", msg, logEnabled);
        return new HttpResult(0, "服务端数据格式出错", false);
    }

    /**
     * Builds the body for a failed connection setup: code 1, status 102001 and a message. It
     * returns null if JSONException is thrown.
     */
    public final String buildChannelErrorJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", 1);
            json.put("status", 102001);
            json.put("msg", "选择流量通道失败");
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The constructor discards its int argument. In this code, only WAITING, which is set in the
     * constructor, and CANCELLED, which onProgress checks, are used.
     */
    public static enum LoadState {
        WAITING(0),
        STARTED(1),
        LOADING(2),
        FAILURE(3),
        CANCELLED(4),
        SUCCESS(5);

        private LoadState(int value) {
        }
    }
}
