/*
 * Gets an authorization result for one business type, answering first from a locally cached entry
 * whose "exp" time has not passed, and otherwise sending an encrypted, signed POST on a shared
 * executor. The constructor starts a main-thread timer, so requestAuth should follow soon after
 * construction. The task field links requestAuth to TimeoutTask, so the timer can cancel whatever
 * request was started. notifySuccess and notifyFailure both cancel the timer and clear the
 * callback after calling it, so later notifications are ignored. A time window and a counter kept
 * in SpStorage decide whether a network call may be made.
 */
package app.auth.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.async.base.Listener;
import sdk.core.session.HexCodec;
import sdk.core.session.RandomStrings;
import sdk.core.session.SdkContext;
import app.auth.config.SdkConfig;
import sdk.core.crypto.CryptoUtil;
import app.auth.event.DefaultSessionListener;
import app.auth.http.Request;
import app.auth.http.ResponseHandler;
import app.net.callback2.ResponseCallback;
import app.net.model.TimestampedJson;
import app.auth.request.DefaultRequest;
import sdk.core.response.ResponseDecoder;
import sdk.core.rsa.KeyCipher;
import sdk.core.rsa.RsaKeyLoader;
import app.auth.session.SessionStore;
import app.auth.sign.UrlSigner;
import app.auth.storage.SpStorage;
import app.async.task.PriorityAsyncTask;
import app.async.task.RunnableWrapper;
import app.net.util.AccessCodeHelper;
import app.sso.util.SsoUtil;

import com.sdk.base.framework.utils.app.AppUtils;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.carrier.CarrierInfo;
import com.sdk.config.DebugConfig;
import com.sdk.network.DownloadInfo;
import com.sdk.network.HttpDownloadTask;
import com.sdk.network.HttpRequest;

import java.nio.charset.Charset;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class AuthClient<T> {

    public static Boolean debugFlag = DebugConfig.debugEnabled;
    /**
     * Cleared after the first notification, so it is invoked at most once per client.
     */
    public ResponseCallback<T> callback;
    public Context context;
    /**
     * Assigned at the end of requestAuth and stays null when no request was submitted, so
     * TimeoutTask only reports the timeout.
     */
    public HttpDownloadTask task;
    public TimeoutTask timeoutTask;

    //超时时间
    public int time_out;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param timeout  超时时间（秒）
     * @param callback 回调
     */
    public AuthClient(Context context, int timeout, ResponseCallback<T> callback) {
        this.callback = callback;
        this.context = context;
        //超时时间默认 30秒
        if (timeout <= 0) {
            // A non-positive timeout falls back to 30 seconds; for example, 0 gives a delay of
            // 30000 ms.
            timeout = 30;
        }
        this.time_out = timeout;
        this.timeoutTask = new TimeoutTask(this.time_out * 1000);
        // The timer starts at construction, so any delay before requestAuth counts against the
        // timeout.
        this.timeoutTask.handler.postDelayed(this.timeoutTask, this.timeoutTask.timeout);

        //绑定监听事件
        SessionStore.listener = new DefaultSessionListener();
    }

    /**
     * 请求授权
     *
     * @param apiType 鉴权业务类型
     */
    public void requestAuth(int apiType) {
        // This carrier code is used here only to build the cache key.
        String carrierType = CarrierInfo.Carrier.CUCC.getCode();
        Boolean msgFlag = AccessCodeHelper.debugFlag;
        //缓存对象
        String cacheResponse = null;
        //检查是否有授权缓存数据
        try {
            // Any exception in the cache lookup, such as a stored value without "-", is caught
            // below and leads to the network path.
            if (SDKManager.cacheEnabled) {
                //生成一个缓存key
                String cacheKey = AccessCodeHelper.getCacheKey(apiType, carrierType);
                if (SsoUtil.isNotBlank(cacheKey)) {
                    //获取缓存数据
                    String accessCode = cacheKey;
                    String cacheData = SpStorage.getString(context, accessCode);

                    boolean isOutDate = true;

                    //缓存不为空
                    if (SsoUtil.isNotBlank(cacheData)) {
                        // Stored values take the form "<encoded data>-<session>". The first part
                        // is decoded and the second is kept for the callback.
                        String cacheTime = cacheData.split("-")[1];
                        //缓存数据解密
                        String cacheOriginData = ResponseDecoder.decodeResponse(cacheData.split("-")[0]);

                        //定义一个：JSON的对象
                        JSONObject jsonObject0;
                        try {
                            jsonObject0 = new JSONObject(cacheOriginData);
                            // optLong returns 0 when "exp" is missing, so such an entry counts as
                            // expired. "exp" is compared with milliseconds since the epoch.
                            long third = jsonObject0.optLong("exp");
                            //判断是否大于当前时间，是则未过期
                            if (third >= System.currentTimeMillis()) {
                                //在有效期
                                isOutDate = false;
                            }
                        } catch (Exception e) {
                            SsoUtil.logWarning(ResponseDecoder.TAG, "out data error" + e, ResponseDecoder.debugFlag);
                            isOutDate = true;
                        }
                        //未过期则使用缓存数据，过期则请求下一次授权
                        if (!isOutDate) {
                            //使用缓存数据
                            SsoUtil.logInfo("a", "can use cache", AccessCodeHelper.debugFlag);
                            //更新缓存数据返回
                            String cacheResData = cacheOriginData;
                            jsonObject0 = new JSONObject(cacheResData);
                            if (apiType == 1) {
                                // For type 1, the fakeMobile field is removed before cached data
                                // is returned.
                                jsonObject0.remove("fakeMobile");
                            }
                            // The session part is added back so that it can be split off again
                            // below.
                            cacheResponse = jsonObject0.toString() + "-" + cacheTime;
                        } else {
                            SsoUtil.logInfo("a", "OutDate cache invalid", AccessCodeHelper.debugFlag);
                        }
                    }
                }
            }
        } catch (Exception e) {
            cacheResponse = null;
        }

        //缓存数据不为空，则立即返回
        if (SsoUtil.isNotBlank(cacheResponse)) {
            //更新缓存数据返回
            int sep = cacheResponse.lastIndexOf("-");
            String resData = cacheResponse.substring(0, sep);
            String resSession = cacheResponse.substring(sep + 1);
            //回调
            notifySuccess(0, "成功", 100, (T) resData, resSession);
            return;
        }

        //无缓存数据，则进行网络请求

        //访问频率限制
        boolean access_limit = true;

        //获取缓存的上次操作时间
        Long last_datetime = SpStorage.getLong(context, "access_limit_time");
        //当前时间
        long nowDate = System.currentTimeMillis();

        // Without a stored time, the window starts now and the request is allowed.
        if (last_datetime == null) {//没有操作记录
            //缓存此时操作时间
            SpStorage.putLong(context, "access_limit_time", nowDate);
            //可以操作
            access_limit = true;
        } else {
            //操作间隔超过10分钟
            if (nowDate - last_datetime > 10 * 60 * 1000L) {
                //缓存此时操作时间
                SpStorage.putLong(context, "access_limit_time", nowDate);
                //重置操作次数
                SpStorage.putLong(context, "access_limit_count", 0L);
                //可以操作
                access_limit = true;
            } else {
                //操作次数
                Long last_count = SpStorage.getLong(context, "access_limit_count");
                if (last_count != null) {
                    // Counts up to and including 30 are allowed; 31 or more are refused until the
                    // window expires.
                    if (last_count <= 30) {
                        //可以操作
                        access_limit = true;
                    } else {
                        //不可操作
                        access_limit = false;
                    }
                } else {
                    //重置操作次数
                    SpStorage.putLong(context, "access_limit_count", 0L);
                    //可以操作
                    access_limit = true;
                }
            }
        }

        //不可操作
        if (!access_limit) {
            // Rate-limited calls fail with status 1 and code 201001, and no request is sent.
            notifyFailure(1, 201001, "操作频繁请,稍后再试");
            return;
        }

        // Shadows the field for the rest of the method.
        Context context = this.context;
        // 创建Request
        Request<T> request = new DefaultRequest<T>(context, new Listener<T>() {
        });
        // 创建请求参数
        TimestampedJson params = new TimestampedJson();
        params.putSafely("serviceType", apiType);
        String currentIp = AppUtils.getLocalIPAddress();
        //本机IP
        params.putSafely("privateIp", currentIp);

        //授权取号版本
        String authVserion = "10";

        //取号版本
        params.putSafely("newVersion", authVserion);

        String domain = request.domain;
        ResponseHandler callback = new ResponseHandler(request);//回调callback
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;

        HttpDownloadTask downloadTask;
        // 检查域名是否为空
        if (SsoUtil.isBlank(domain)) {
            // A blank domain from the request ends the call with code 101008, leaving task null.
            notifyFailure(1, 101008, "未检测到域名");
            downloadTask = null;
        } else {
            downloadTask = null;
            try {
                TreeMap<String, Object> requestParams = new TreeMap<>();
                // A random 16-character key and IV encrypt the params. Their 32-character
                // concatenation is then RSA-encrypted and sent as paramsKey.
                String randomKey = RandomStrings.randomString(16);
                String randomIV = RandomStrings.randomString(16);

                String apiKey = AppUtils.getApiKey(request.context, "com.cucc.sdk.api_key");
                // ApiKey 与公钥任一为空则不发起请求
                String[] requiredKeys = {apiKey, SdkConfig.publicKey};
                boolean missingKey = false;
                for (String requiredKey : requiredKeys) {
                    if ((requiredKey == null || requiredKey.length() < 1) && SsoUtil.isBlank(requiredKey)) {
                        missingKey = true;
                        break;
                    }
                }
                // Returning here skips the task assignment at the end; notifyFailure has already
                // cancelled the timer.
                if (missingKey) {
                    notifyFailure(1, 101004, "ApiKey或PublicKey不能为空");
                    task = null;
                    return;
                }
                String combaineJsonStr = request.encryptParams(params, randomKey, randomIV);
                String b64XS = "";

                try {
                    SdkContext sdkContext = SdkContext.getInstance();
                    String log_key_iv = randomKey + randomIV;
                    CryptoUtil coder = sdkContext.crypto;
                    // The RSA key is parsed from sdkContext.channel, while the check above uses
                    // SdkConfig.publicKey.
                    String key = sdkContext.channel;
                    Objects.requireNonNull(coder);
                    int bitLen = KeyCipher.keyLength;
                    PublicKey publicKey = RsaKeyLoader.parsePublicKey(key);
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                    byte[] encryptedData = cipher.doFinal(log_key_iv.getBytes(Charset.defaultCharset()));
                    // The ciphertext is hex-encoded with HexCodec before being sent.
                    b64XS = HexCodec.encode(encryptedData).toString();
                } catch (Exception e) {
                    // Any failure while parsing the key, initializing the cipher or encrypting
                    // reports code 101006.
                    notifyFailure(1, 101006, "公钥出错");
                    SsoUtil.logError("com.sdk.g.b", "公钥出错：" + e, Request.debugFlag);
                    task = null;
                    return;
                }

                requestParams.put("apiKey", apiKey);
                requestParams.put("params", combaineJsonStr);
                requestParams.put("paramsKey", b64XS);
                // 毫秒
                requestParams.put("l", System.currentTimeMillis());
                String SIGN = "";
                // The TreeMap keeps parameter keys sorted, so the signing input has a fixed order.
                // The sign entries added below are not part of it.
                SIGN = UrlSigner.sign(apiKey, "/dro/netm/v1.0/qc", requestParams);

                Map<String, String> heads = new HashMap<>(16);

                // 添加请求参数签名
                if (SsoUtil.isNotBlank(SIGN)) {
                    requestParams.put("sign", SIGN);
                    requestParams.put("sign_Type", SdkConfig.signType);

                    heads.put("sign", SIGN);
                    heads.put("api-protocol", "1.1");
                }

                // 构造下载信息对象
                DownloadInfo downloadInfo = new DownloadInfo<>();
                downloadInfo.setMethod(method.value);
                downloadInfo.setUrl(domain + "/dro/netm/v1.0/qc"); // 设置请求URL
                downloadInfo.callback = callback;
                // No retries; a failed request is reported only through the ResponseHandler.
                downloadInfo.retryCount = 0;
                downloadInfo.params = requestParams;
                downloadInfo.body = null;
                downloadInfo.headers = heads;
                CarrierInfo.Carrier carrier = CarrierInfo.Carrier.CUCC;
                HttpRequest httpRequest = new HttpRequest<>(request.context, downloadInfo);

                // 创建并执行HTTP下载任务
                downloadTask = new HttpDownloadTask<>(httpRequest);
                Object[] taskParams = {httpRequest};
                // 使用线程池来执行任务
                Executor executor = PriorityAsyncTask.sDefaultExecutor;
                if (downloadTask.executed) {
                    throw new IllegalStateException("Cannot execute task: the task is already executed.");
                }
                // The task is marked executed, the HttpRequest is passed to its worker, and its
                // future is submitted. The result arrives later through the ResponseHandler, not
                // from this method.
                downloadTask.executed = true;
                downloadTask.worker.params = taskParams;
                executor.execute(new RunnableWrapper(null, downloadTask.future));
            } catch (Exception ex) {
                // Exceptions while building or submitting the request are recorded and reported
                // with code 302002.
                SessionStore.recordError(ex.toString());
                notifyFailure(1, 302002, "网络访问异常:" + ex.getMessage());
                SsoUtil.logError("com.sdk.g.b", ex.toString() + "，" + ex.getMessage(), Request.debugFlag);
            }
        }
        // 记录任务用于超时取消
        task = downloadTask;
    }

    /**
     * 任务超时处理
     */
    public class TimeoutTask implements Runnable {
        //超时时间
        public long timeout;
        //操作句柄
        public Handler handler = new Handler(Looper.getMainLooper());

        public TimeoutTask(long timeout) {
            super();
            this.timeout = timeout;
        }

        @Override
        public void run() {
            // Cancellation is attempted only when a request was submitted; the timeout is reported
            // either way.
            if (task != null) {
                SsoUtil.logWarning("com.sdk.w.d", "超时，已取消请求", debugFlag);
                HttpDownloadTask runningTask = task;
                runningTask.status = HttpDownloadTask.Status.CANCELLED;
                // Checking the cancelled flag first prevents cancelling the future twice;
                // cancel(true) may interrupt the running worker.
                if (!runningTask.cancelled.get()) {
                    try {
                        runningTask.cancelled.set(true);
                        runningTask.future.cancel(true);
                    } catch (Throwable e) {
                        SsoUtil.logError("PriorityAsyncTask", e.getMessage(), runningTask.debugFlag);
                    }
                }
            }

            // The timeout is reported through notifySuccess with status 1, code 101005 and null
            // data, not through notifyFailure.
            notifySuccess(1, "超时", 101005, null, SessionStore.getSession().token);
        }
    }

    /**
     * 通知请求成功
     *
     * @param status  数据状态 0-服务端数据 1-SDK自定义数据
     * @param msg     状态描述
     * @param code    状态码
     * @param data    回调数据
     * @param session 会话ID，日志追踪
     */
    public final void notifySuccess(int status, String msg, int code, T data, String session) {


        //如果会话ID为空，则生成一个，以标识本次请求的错误
        if (SsoUtil.isBlank(session)) {
            // A blank session is replaced with a random 20-character string, so every callback
            // carries an identifier.
            session = RandomStrings.randomString(20);
        }

        //停止任务超时处理
        if (timeoutTask != null) {
            // Removes the pending timer, so a result reported before the deadline is not followed
            // by a timeout.
            timeoutTask.handler.removeCallbacks(timeoutTask);
        }


        //回调函数不为空
        if (callback != null) {

            //回调
            callback.onSuccess(status, msg, code, data, session);

            //置空，防止下次被使用
            callback = null;
        }
    }


    /**
     * 通知请求失败
     *
     * @param status  数据状态 0-服务端数据 1-SDK自定义数据
     * @param code    状态码
     * @param msg     状态描述
     */
    public final void notifyFailure(int status, int code, String msg) {

        //会话ID，用于日志定位
        String session = SessionStore.getSession().token;

        //如果会话ID为空，则生成一个，以标识本次请求的错误
        if (SsoUtil.isBlank(session)) {
            // Same fallback as in notifySuccess when the stored session token is blank.
            session = RandomStrings.randomString(20);
        }

        //停止任务超时处理
        if (timeoutTask != null) {
            // Stops the timer, so a failure is never followed by a timeout callback.
            timeoutTask.handler.removeCallbacks(timeoutTask);
        }


        //回调函数不为空
        if (callback != null) {

            //回调
            callback.onFailed(status, code, msg, session);

            //置空，防止下次被使用
            callback = null;
        }
    }
}
