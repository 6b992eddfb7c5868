/*
 * Runs the authorization request on a RequestExecutor thread under a TimedTask deadline and hands
 * at most one result to the PreLoginCallback. The worker builds request parameters from values
 * returned by Helper, a cached host from DnsResolver and timeouts from LoginOptions, then sends
 * the request through HttpClient and IdGenerator. The worker's result and the main-thread timeout
 * race on the task's own finished flag, so only the first one delivers. Afterwards either path
 * releases the session's registered network callback when a network was supplied.
 */
package app.net.retry;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;

import java.util.Objects;

import org.json.JSONObject;

import app.net.dns.DnsResolver;
import app.net.dns.HttpClient;
import app.net.dns.HttpRequest;
import app.net.dns.RequestParams;
import app.push.core.LoginOptions;
import app.push.core.PreLoginCallback;
import app.push.core.PreLoginManager;
import app.push.core.XorCipher;

import reporting.log.ActionCode;
import reporting.log.ClientInfo;
import reporting.log.ErrorResponses;
import reporting.log.IdGenerator;
import reporting.log.LogManager;
import reporting.log.LogRecord;

/**
 * 网络请求辅助类，负责网络请求、回调处理、网络资源清理等功能。
 */
public final class NetworkHelper {

    public static final String LOG_TAG = "OooO0O0";

    /**
     * Set to true by the timeout path; the worker's own checks read the task's inherited finished
     * field, not this one.
     */
    public boolean finished = false;

    /**上下文对象*/
    public Context context;
    /**应用ID*/
    public String appId;
    /**应用密钥*/
    public String secret;

    /**
     * Not set by the constructor; when it is null, cancelNetworkCallback does nothing.
     */
    public NetworkSession session;

    public NetworkHelper(Context context, String appId, String secret) {
        this.context = context;
        this.appId = appId;
        this.secret = secret;
    }

    /**
     * 发起网络授权请求。
     *
     * @param sessionId   会话ID
     * @param options     预登录配置
     * @param network     当前活动网络
     * @param callback    结果回调
     * @param timeout 超时时间（毫秒）
     * @param requestKey  请求唯一标识
     * @param reqId       请求ID
     * @param appType     应用类型
     */
        public final void requestAuth(String sessionId, LoginOptions options, final Network network,
                             final PreLoginCallback callback, long timeout, String requestKey, String reqId, int appType) {
                // A new executor is created for each call; run() first posts the timeout on the
                // main looper when timeout is positive, then runs onRun on the pool thread, so the
                // two callbacks can run at the same time.
                new RequestExecutor().execute(new TimedTask(timeout) {
                    @Override
                    public void onRun() {
                        // Receives the response from requestSecure on success, or an 80102 error
                        // object when anything in the request chain throws; either one is what
                        // deliverResult gets.
                        JSONObject errorJson = null;
                        try {
                            String serviceType;
                            // Stored time difference read from private preferences; it stays 0
                            // when the context is null, the key is absent or reading fails, and is
                            // passed to Helper.dnepah.
                            long diffTime = 0L;
                            Context localContext = context;
                            if (localContext != null && !TextUtils.isEmpty("key_difference_time")) {
                                try {
                                    SharedPreferences sp = localContext.getSharedPreferences(
                                            "ct_account_api_sdk",
                                            Context.MODE_PRIVATE);
                                    diffTime = sp.getLong("key_difference_time", 0L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            String bizParams;
                            // appType 3 selects the true flag for both Helper calls; every other
                            // value, including 0, takes the false branch.
                            if (appType == 3) {
                                serviceType = Helper.cepahsul(true);
                                bizParams = Helper.dnepah(context, appId, secret,
                                        sessionId, diffTime, false, true, "");
                            } else {
                                serviceType = Helper.cepahsul(false);
                                bizParams = Helper.dnepah(context, appId, secret,
                                        sessionId, diffTime, false, false, "");
                            }

                            // bizParams must be JSON text, and a parse failure ends in the
                            // Throwable handler as error 80102; missing p or k fields become empty
                            // strings through optString.
                            JSONObject jsonObject = new JSONObject(bizParams);
                            String p = jsonObject.optString("p");
                            String key = jsonObject.optString("k");
                            RequestParams.Builder builder = new RequestParams.Builder();
                            builder.tag = reqId;
                            // 仅使用未过期且格式有效的缓存主机
                            String hostname = null;
                            // Reads the cache under the DnsResolver class lock so expiry time and
                            // host are seen together; an expired, null or pattern-mismatching host
                            // leaves hostname null.
                            synchronized (DnsResolver.class) {
                                if (System.currentTimeMillis() < DnsResolver.cacheExpireTime) {
                                    String cachedHost = DnsResolver.cachedHost;
                                    if (cachedHost != null && ClientInfo.HOST_PATTERN.matcher(cachedHost).matches()) {
                                        hostname = DnsResolver.cachedHost;
                                    }
                                }
                            }
                            builder.dnsForceEnabled = false;
                            builder.hostname = hostname;
                            builder.action = XorCipher.decrypt(ActionCode.ActionCodeData);
                            builder.requestKey = requestKey;
                            builder.network = network;
                            // Falls back to 5000 ms when options is null or the field is zero or
                            // negative: networkType 3000 gives a 3000 ms connect timeout,
                            // networkType 0 gives 5000.
                            builder.connectTimeout = options != null && options.networkType > 0 ? options.networkType : 5000;
                            // Read timeout follows the same rule using cacheMode.
                            builder.readTimeout = options != null && options.cacheMode > 0 ? options.cacheMode : 5000;
                            RequestParams params = new RequestParams(builder);
                            HttpClient httpClient = new HttpClient(context);
                            HttpRequest httpRequest = httpClient.request(
                                    serviceType, p, 1, params);
                            // A null request throws NullPointerException here, which the Throwable
                            // handler turns into error 80102.
                            Objects.requireNonNull(httpRequest);
                            errorJson = IdGenerator.requestSecure(context, httpRequest, key, network, true, requestKey);
                            LogManager.applyResult(requestKey, errorJson, p);

                        } catch(Throwable t){
                            // Any throwable, including runtime errors from parsing or the network
                            // call, becomes result 80102 and is noted on the request's log record
                            // with its message.
                            errorJson = ErrorResponses.build(80102, XorCipher.decrypt(ErrorResponses.ActionCodeData));
                            LogRecord record = LogManager.getOrCreateRecord(requestKey);
                            record.appendEvent(new StringBuilder().append("gpm \uff1a").append(t.getMessage()).toString());
                            record.resultCode = 80102;
                            record.message = XorCipher.decrypt(ErrorResponses.ActionCodeData);
                            PreLoginManager.logWarn(LOG_TAG, "GPM Throwable", t);
                        }

                        // Locks the task itself, the same monitor onTimeout uses, so the
                        // check-and-set of finished and the delivery cannot interleave with the
                        // timeout path.
                        synchronized (this) {
                            // finished here is the task's inherited field; whichever of onRun and
                            // onTimeout sets it first delivers, and the other skips delivery.
                            if (!finished) {
                                finished = true;
                                try {
                                    // Removes the pending timeout from the main handler; even if
                                    // it still runs, the finished check keeps it from delivering
                                    // again. timeoutTask is null when the timeout was not
                                    // positive.
                                    if (timeoutTask != null) {
                                        mainHandler.removeCallbacks(timeoutTask);
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                PreLoginManager.deliverResult(requestKey, errorJson, callback);
                            }
                        }
                        // The session is released only when a network was passed in; with a null
                        // network this path leaves the session untouched.
                        if (network != null) {
                            NetworkHelper.cancelNetworkCallback(NetworkHelper.this);
                        }
                    }
                    @Override
                    public void onTimeout() {
                        // Marks the helper finished under the helper's monitor before claiming the
                        // task's own flag.
                        synchronized (NetworkHelper.this) {
                            NetworkHelper.this.finished = true;
                        }
                        synchronized (this) {
                            if (!finished) {
                                finished = true;
                                // The timeout result is 80000 with zero elapsed time and an empty
                                // event, logged and returned as error JSON through notifyResult.
                                NetworkHelper.notifyResult(NetworkHelper.this, 80000, XorCipher.decrypt(ErrorResponses.networkUnavailable), requestKey, 0L, "",  callback);
                            }
                        }
                        if (network != null) {
                            NetworkHelper.cancelNetworkCallback(NetworkHelper.this);
                        }
                    }
                });
            }

    /**
     * Unregisters and clears the session's network callback, so a second call finds it null and
     * does nothing; any error from the system service is printed and swallowed, so callers carry
     * on.
     */
    public static void cancelNetworkCallback(NetworkHelper networkHelper) {
        NetworkSession session = networkHelper.session;
        if (session != null) {
            try {
                if (session.networkCallback != null) {
                    ConnectivityManager cm = (ConnectivityManager) session.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    cm.unregisterNetworkCallback(session.networkCallback);
                    session.networkCallback = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records resultCode, message, elapsed time and event on the request's log record, schedules
     * the log flush, then passes the error JSON to callback when it is not null. helper must be
     * non-null or requireNonNull throws.
     */
    public static void notifyResult(final NetworkHelper helper, int resultCode, String message, String requestKey, long elapsed, String event, PreLoginCallback callback) {
        Objects.requireNonNull(helper);
        LogRecord record = LogManager.getOrCreateRecord(requestKey);
        record.resultCode = resultCode;
        record.message = message;
        record.setStartTime(elapsed);
        record.appendEvent(event);
        LogManager.scheduleFlush(requestKey);
        String errorJson = ErrorResponses.errorJson(resultCode, message, requestKey);
        if (callback != null) {
            callback.onResult(errorJson);
        }
    }

}
