/*
 * Runs a pre-login authentication request and sends its JSON result to a caller's callback.
 * requestPreLogin2 first checks that appContext, appId and appKey are set and that a network is
 * available. When NetworkUtils.isMobileConnected is true it hands the request to
 * NetworkHelper.requestAuth. When isBothConnected is true it asks ConnectivityManager for a
 * cellular network, with a 2.5 s TimeoutRunnable racing the network callback. Every other case
 * builds an error JSON and goes through deliverResult, which posts to the main thread, adds reqId
 * when known and schedules a log flush.
 */
package app.push.core;

import app.net.retry.NetworkAvailableCallback;
import app.net.retry.NetworkHelper;
import app.net.retry.NetworkSession;
import app.net.retry.TimedRequest;
import app.net.retry.TimeoutRunnable;

import login.auth.sdk.AuthSdk;

import markup.html.core.TextUtilsKt;

import reporting.log.ActionCode;
import reporting.log.ClientInfo;
import reporting.log.ErrorResponses;
import reporting.log.IdGenerator;
import reporting.log.LogManager;
import reporting.log.LogRecord;
import reporting.log.NetworkUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

import org.json.JSONObject;

@SuppressWarnings({"unused", "FieldCanBeLocal", "UnnecessaryLocalVariable"})
public class PreLoginManager {

    // Volatile so the double-checked locking in getInstance publishes a fully built instance.
    public static volatile PreLoginManager instance;
    // Must be set before requestPreLogin2, otherwise it returns error 80103.
    public static Context appContext;
    // Null turns logging off; a non-null value must be an AuthSdk.PushLogConfig or the casts below
    // throw.
    public static LogSink logSink;
    public static final String TAG = "OooO0OO";
    // Bound to the main looper, so every delivered result runs on the UI thread.
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 第三方appid
     */
    public static String appId = "";

    /**
     * 与appid对应的密钥seceret
     */
    public static String appKey = "";

    // The tag gets a "CT_" prefix through concatPair, and the message is passed on only while
    // logSink is set.
    public static void logInfo(String tag, String message){
        if(logSink!=null){
            String tempTag = TextUtilsKt.concatPair("CT_", tag);
            logInfoFormatLog(tempTag, message);
        }
    }

    private static void logInfoFormatLog(String tag, String message){
        // The cast throws ClassCastException for any other LogSink type; printing also depends on
        // AuthSdk.debugMode.
        Objects.requireNonNull((AuthSdk.PushLogConfig) logSink);
        if (AuthSdk.debugMode) {
            Log.i(tag, message);
        }
    }

    public static void logWarn(String tag, String message, Throwable tr){
        if(logSink!=null){
            String tempTag = TextUtilsKt.concatPair("CT_", tag);
            logWarnFormatLog(tempTag, message, tr);
        }
    }

    private static void logWarnFormatLog(String tag, String message, Throwable tr){
        Objects.requireNonNull((AuthSdk.PushLogConfig) logSink);
        if (AuthSdk.debugMode) {
            Log.w(tag, message);
            // tr must not be null while debugMode is on, or this throws NullPointerException.
            tr.printStackTrace();
        }
    }


    /**
     * 单例模式创建PreLoginManager
     */
    public static PreLoginManager getInstance() {
        // The second check inside the lock stops two threads that both saw null from each making
        // an instance.
        if (instance == null) {
            synchronized (PreLoginManager.class) {
                if (instance == null) {
                    instance = new PreLoginManager();
                }
            }
        }
        return instance;
    }

    // Posts even when already on the main thread, so the callback runs on a later loop pass; a
    // null callback skips both delivery and the log flush.
    public static void deliverResult(final String requestId, final JSONObject result, final PreLoginCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Failures from put or from the callback itself are caught and printed, so the
                    // flush below still runs.
                    try {
                        // Error paths pass a null requestId, so their JSON has no reqId key.
                        if(requestId != null){
                            // 添加reqId
                            result.put("reqId", requestId);
                        }
                        callback.onResult(result.toString());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    //触发上报日志
                    LogManager.scheduleFlush(requestId);
                }
            }
        });


    }

    /**
     * @param options
     * @param callback 回调将在主线程中被执行
     */
    public void requestPreLogin2(LoginOptions options, PreLoginCallback callback){

        // Error cases fall through to deliverResult at the end; the two network paths return early
        // and report through their request objects.
        logInfo(TAG, "called requestPreLogin()");
        JSONObject result = null;
        if (appContext != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            NetworkInfo info = NetworkUtils.getActiveNetworkInfo(appContext);
            boolean hasNetwork = info != null && info.isAvailable();
            if (!hasNetwork) {
                // No active network, or one that is not available, gives 80003.
                result = ErrorResponses.buildError(80003, XorCipher.decrypt(ErrorResponses.MSG_NETWORK_UNAVAILABLE));
            } else if (NetworkUtils.isMobileConnected(appContext)) {
                NetworkHelper networkHelper = new NetworkHelper(appContext, appId, appKey);
                String authUrl = XorCipher.decrypt(ActionCode.AUTH_URL);
                // Default is 10000 ms; options.timeout replaces it only when positive, e.g. 0 or
                // -5 keep 10000.
                int timeout = 10_000;
                if (options != null && options.timeout > 0) {
                    timeout = options.timeout;
                }
                // One requestId ties together the LogRecord, the request and the reqId in the
                // final result.
                final String requestId = ClientInfo.newRequestId();
                final String deviceId = ClientInfo.getDeviceId(networkHelper.context);
                final String apiName = IdGenerator.getApiName(3);

                // The record is filled in before the request starts, so the later flush for this
                // requestId includes these fields.
                final LogRecord logRecord = LogManager.getRecord(requestId);
                logRecord.deviceId = deviceId;
                logRecord.apiName = apiName;
                logRecord.networkType = NetworkUtils.getNetworkType(networkHelper.context);
                logRecord.setOperationType(NetworkUtils.getOperationType(networkHelper.context));

                // The trailing 3 matches the argument given to getApiName above.
                networkHelper.requestAuth(authUrl, options, null, callback, timeout, requestId, apiName, 3);
                return;
            } else if (NetworkUtils.isBothConnected(appContext)) {
                NetworkHelper networkHelper = new NetworkHelper(appContext, appId, appKey);
                String authUrl = XorCipher.decrypt(ActionCode.AUTH_URL);
                int timeout = 10_000;
                if (options != null && options.timeout > 0) {
                    timeout = options.timeout;
                }
                final String requestId = ClientInfo.newRequestId();
                final String deviceId = ClientInfo.getDeviceId(networkHelper.context);
                final String apiName = IdGenerator.getApiName(3);

                final LogRecord logRecord = LogManager.getRecord(requestId);
                logRecord.deviceId = deviceId;
                logRecord.apiName = apiName;
                // A fixed label here, where the mobile path reads the network type instead.
                logRecord.networkType = "BOTH";
                logRecord.setOperationType(NetworkUtils.getOperationType(networkHelper.context));

                // The session carries the context, the network callback and the fired flag that
                // the timeout runnable, the network callback and the catch block below all use.
                networkHelper.session = new NetworkSession(networkHelper.context);
                final TimedRequest finalTimedRequest = new TimedRequest(networkHelper, timeout, authUrl, options, callback, requestId, apiName, 3);
                // Shared start time so whichever path reports can compute the elapsed time.
                final long startTime = System.currentTimeMillis();
                try {
                    // 2.5s回调调用超时
                    NetworkSession.mainHandler.postDelayed(new TimeoutRunnable(networkHelper.session, finalTimedRequest), 2500);

                    // 2.请求切换PDN，网络通道
                    ConnectivityManager cm = (ConnectivityManager) networkHelper.session.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Asks for a cellular network with internet capability, even while another
                    // connection is also up.
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                    NetworkRequest build = builder.build();
                    networkHelper.session.networkCallback = new NetworkAvailableCallback(networkHelper.session, finalTimedRequest, startTime);
                    // requestNetwork can throw, for instance a SecurityException without the
                    // needed permission; the catch then reports a failure.
                    cm.requestNetwork(build, networkHelper.session.networkCallback);
                } catch (Throwable e) {
                    // The timeout or network callback may already have reported. Reading and
                    // setting the session's fired flag under its lock prevents a second report.
                    boolean fired = false;
                    synchronized (networkHelper.session){
                        fired = networkHelper.session.fired;
                        networkHelper.session.fired = true;
                    }
                    if (!fired) {
                        // For example, a throw 40 ms after startTime gives onFailure(40).
                        long delta = System.currentTimeMillis() - startTime;
                        finalTimedRequest.onFailure(delta);
                    }
                }
                return;
            } else {
                // A network is present, but neither isMobileConnected nor isBothConnected holds,
                // so this gives 80004.
                result = ErrorResponses.buildError(80004, XorCipher.decrypt(ErrorResponses.MSG_MOBILE_UNAVAILABLE));
            }
        } else {
            // A missing context or a blank appId or appKey counts as not initialized.
            result = ErrorResponses.buildError(80103, XorCipher.decrypt(ErrorResponses.MSG_NOT_INITIALIZED));
        }

        deliverResult(null, result, callback);

    }

}
