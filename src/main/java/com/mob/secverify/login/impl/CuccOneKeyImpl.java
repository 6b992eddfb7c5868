/*
 * Runs the carrier one-key login flow on top of the carrier SDK. A lazily created singleton is set
 * up once with an app id and key. getAccessToken either opens the auth page straight away with a
 * cached token that is still fresh, or first fetches a new token through preGetAccessToken.
 * preGetAccessToken clears stored access codes, runs a prelogin request under a timeout and writes
 * the outcome into the shared TokenCache before calling back. Both paths check the RequestGuard
 * from VerifyCore, and while it is running they return without calling back.
 */
package com.mob.secverify.login.impl;

import unisdk.base.util.log.LogUtils;
import unisdk.module.auth.cucc.prelogin.impl.PreLoginListener;
import unisdk.module.auth.cucc.prelogin.impl.PreLoginManager;
import unisdk.module.cache.CacheConfig;
import unisdk.module.config.DebugConfig;
import app.net.callback2.ResponseCallback;
import unisdk.module.task.TimeoutTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mob.secverify.carrier.AccessToken;
import com.mob.secverify.common.callback.InternalCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.config.ConfigProvider;
import com.mob.secverify.core.TokenCache;
import com.mob.secverify.core.VerifyCore;
import com.mob.secverify.datatype.AccessCodeCucc;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.login.OneKeyLoginBase;
import com.mob.secverify.login.impl.cucc.CuccOAuthManager;
import com.mob.secverify.report.ReportLogger;
import com.mob.secverify.util.RequestGuard;
import com.mob.secverify.util.RetryCounter;
import com.mob.secverify.util.SimSerialStore;
import com.sdk.base.module.manager.SDKManager;

public class CuccOneKeyImpl extends OneKeyLoginBase {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile CuccOneKeyImpl instance;

    /**
     * Request timeout in seconds, 10 by default; preGetAccessToken overwrites it from millisecond
     * settings.
     */
    public int timeout = 10;

    /**
     * Both accessors return the same context field; the anonymous callbacks in preGetAccessToken
     * use them.
     */
    public static Context getContext(CuccOneKeyImpl cuccOneKeyImpl) {
        return cuccOneKeyImpl.context;
    }

    public static Context getAppContext(CuccOneKeyImpl cuccOneKeyImpl) {
        return cuccOneKeyImpl.context;
    }

    /**
     * Gives the anonymous callback in getAccessToken a route to the private openAuthPage.
     */
    public static void callOpenAuthPage(CuccOneKeyImpl cuccOneKeyImpl, InternalCallback callback) {
        cuccOneKeyImpl.openAuthPage(callback);
    }

    /**
     * Double-checked locking, so only the first call that finds no instance creates one and later
     * calls skip the lock.
     */
    public static CuccOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (CuccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new CuccOneKeyImpl();
                }
            }
        }
        return instance;
    }

    private CuccOneKeyImpl() {
        ReportLogger.log("Initialize CuccOneKeyImpl");
    }

    /**
     * 初始化联通SDK，必须在使用联通SDK之前初始化
     *
     * @param appId  联通AppId
     * @param appKey 联通AppKey
     * @return CuccOneKeyImpl对应接口实例
     */
    public CuccOneKeyImpl initSdk(String appId, String appKey) {
        // Only the first call that arrives while no appId is stored initializes the SDK; later
        // calls, even with other credentials, just return the singleton.
        if (TextUtils.isEmpty(this.appId)) {
            ReportLogger.log("Init cucc SDK appid: " + appId);
            super.setAppId(appId);
            this.appId = appId;
            this.appKey = appKey;
            SDKManager.OooO0O0 = false;
            SDKManager.init(this.context, appId, appKey);
        }

        return instance;
    }

    /**
     * 设置联通sdk的调试模式
     *
     * @param isDebug 是否开启调试模式
     */
    @Override
    public void setDebugMode(boolean isDebug) {
        // Catching these linkage errors makes the call a no-op when the SDK class or method is
        // absent at runtime.
        try {
            SDKManager.setDebug(isDebug);
        } catch (NoClassDefFoundError | NoSuchMethodError ignored) {
        }
    }

    /**
     * 清除联通SDK缓存的accessCode，并请求联通token（accessCode）
     *
     * @param callback 异步结果回调接口（token）
     */
    @Override
    public void preGetAccessToken(final InternalCallback<AccessToken> callback) {
        RequestGuard guard = VerifyCore.getInstance().getGuard();
        // Returns without invoking the callback, so the caller gets no result while another
        // request holds the guard.
        if (guard != null && guard.isRunning()) {
            return;
        }

        // Token-cache value wins over config, and both are milliseconds truncated to seconds: 5000
        // gives 5; cache 500 with config 8000 gives 8; 2500 gives 2; both below 1000 keep the
        // previous timeout.
        int tcTimeout = TokenCache.getInstance().getTimeoutValue();
        int cTimeout = ConfigProvider.getTimeout();
        if (tcTimeout >= 1000) {
            timeout = tcTimeout / 1000;
        } else if (cTimeout >= 1000) {
            timeout = cTimeout / 1000;
        }

        Boolean debugEnabled = DebugConfig.debug;
        LogUtils.log("a", "cache clear", DebugConfig.debug);
        Boolean cacheDebugEnabled = CacheConfig.debug;
        // 清除联通SDK缓存的accessCode
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZzxCache", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : sharedPreferences.getAll().keySet()) {
            if (key.startsWith("accessCode")) {
                editor.remove(key);
            }
        }
        // commit writes synchronously, so the removals are on disk before the prelogin request
        // starts.
        editor.commit();

        try {
            // Creates the shared PreLoginManager on first use, locking on its class.
            if (PreLoginManager.instance == null) {
                synchronized (PreLoginManager.class) {
                    if (PreLoginManager.instance == null) {
                        PreLoginManager.instance = new PreLoginManager(context);
                    }
                }
            }
            PreLoginManager manager = PreLoginManager.instance;
            // The current timeout is copied here and passed to the task below.
            int requestTimeout = timeout;
            //请求运营商token
            ResponseCallback<Object> responseCallback = new ResponseCallback<Object>() {
                @Override
                public void onSuccess(int code, String desc, int taskId, Object data, String decrypted) {
                    // Code 0 stores the token and reports success; any other code clears the cache
                    // and reports a failure tagged preVerify. An exception thrown inside this
                    // block, including one from callback.onSuccess, also clears the token and
                    // calls onFailure.
                    try {
                        AccessToken form = new AccessCodeCucc(code, desc, taskId, data, decrypted);
                        if (code == 0) {
                            TokenCache.getInstance().setToken(form);
                            callback.onSuccess(form);
                        } else {
                            TokenCache.getInstance().setToken(null);
                            VerifyException exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR, new Throwable(form.getDescription()));
                            callback.onFailure(exception, "preVerify");
                        }
                    } catch (Throwable th) {
                        TokenCache.getInstance().setToken(null);
                        VerifyException exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR, th);
                        callback.onFailure(exception, "preVerify");
                    }

                    // Runs after every success-path outcome, and an error from this SDK call is
                    // only logged.
                    try {
                        SDKManager.OooO00o(getContext(CuccOneKeyImpl.this));
                    } catch (Throwable e) {
                        ReportLogger.log(e, "release mobile net error");
                    }
                }

                @Override
                public void onFailed(int code, int taskId, String data, String decrypted) {
                    // Every failed response clears the cached token and turns the response data
                    // into the failure description.
                    try {
                        TokenCache.getInstance().setToken(null);
                        AccessToken form = new AccessCodeCucc(code, data, taskId, null, decrypted);
                        VerifyException exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR, new Throwable(form.getDescription()));
                        callback.onFailure(exception, "preVerify");
                    } catch (Throwable th) {
                        TokenCache.getInstance().setToken(null);
                        VerifyException exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR, th);
                        callback.onFailure(exception, "preVerify");
                    }

                    // Same release call as on the success path, with the same logging on error.
                    try {
                        SDKManager.OooO00o(getAppContext(CuccOneKeyImpl.this));
                    } catch (Throwable e) {
                        ReportLogger.log(e, "release mobile net error");
                    }
                }
            };
            Log.e("TRACE_LOG", "dispatchHandler");
            // Runs the prelogin listener on the manager's handler, bounded by the timeout in
            // seconds; results arrive through responseCallback.
            new TimeoutTask<>(manager.handler, requestTimeout,
                    new PreLoginListener(manager, responseCallback)).execute(0);
        } catch (Throwable th) {
            ReportLogger.log(th, "CU login error");
            callback.onFailure(new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR, th), "preVerify");
        }
    }

    /**
     * 请求联通token（accessCode），并使用联通token（accessCode）调起联通授权页面
     *
     * @param callback 异步结果回调接口
     */
    @Override
    public void getAccessToken(final InternalCallback<VerifyResult> callback) {
        ReportLogger.log("getAccessToken Start getting operator token");
        // The SIM check runs only while RetryCounter reports zero and the config flags lack
        // simserial. The first time it stores the serial; after that, a different serial clears
        // the cached token so it is fetched again.
        if (RetryCounter.count() < 1) {
            if (!ConfigProvider.getFlags().contains("simserial")) {
                if (TextUtils.isEmpty(SimSerialStore.getStored())) {
                    SimSerialStore.store(telephonyManager.getSimSerialNumber());
                } else if (!TextUtils.isEmpty(SimSerialStore.getStored()) && !SimSerialStore.getStored().equals(telephonyManager.getSimSerialNumber())) {
                    TokenCache.getInstance().setToken(null);
                    SimSerialStore.store(telephonyManager.getSimSerialNumber());
                }
            }
        }

        final AccessToken token = TokenCache.getInstance().getToken();
        // A cached token is reused only if it is not expired and expires more than 30 s from now.
        // A token expiring 20000 ms from now fails, because 20000 - 30000 is below zero, so it is
        // fetched again.
        if (token != null && !token.isExpired() && (token.getExpireTime() - 30 * 1000L) > System.currentTimeMillis()) {
            ReportLogger.log("getAccessToken Use cached access token.");
            openAuthPage(callback);
        } else {
            ReportLogger.log("getAccessToken No cache, invoke preGetAccessToken firstly.");
            // On success the page opens with the token that preGetAccessToken stored; a failure
            // goes to the caller with its original tag.
            preGetAccessToken(new InternalCallback<AccessToken>() {
                @Override
                public void onSuccess(AccessToken t) {
                    callOpenAuthPage(CuccOneKeyImpl.this, callback);
                }

                @Override
                public void onFailure(VerifyException e, String operationTag) {
                    callback.onFailure(e, operationTag);
                }
            });
        }
    }

    /**
     * 使用保存的联通token（accessCode）调起联通授权页面
     *
     * @param callback 异步结果回调接口
     */
    private void openAuthPage(final InternalCallback<VerifyResult> callback) {
        // With a guard present, a running guard drops this call without a callback; otherwise the
        // guard is started before the page opens. Without a guard, the page always opens.
        RequestGuard guard = VerifyCore.getInstance().getGuard();
        if (guard != null) {
            if (guard.isRunning()) {
                return;
            }
            guard.start();
        }

        // The caller receives the result unchanged, but every failure is retagged authPageOpend.
        CuccOAuthManager.getInstance().openAuthPage(
                context,
                1,
                authUiConfig,
                authUiExtra,
                new InternalCallback<VerifyResult>() {
                    @Override
                    public void onSuccess(VerifyResult t) {
                        callback.onSuccess(t);
                    }

                    @Override
                    public void onFailure(VerifyException e, String operationTag) {
                        callback.onFailure(e, "authPageOpend");
                    }
                });
    }

    /**
     * 用于关闭联通授权页面
     */
    @Override
    public void dismissAuthPage() {
        // Closes the page through the same OAuth manager singleton that openAuthPage uses.
        CuccOAuthManager.getInstance().dismissAuthPage();
    }

    /**
     * 释放授权相关资源
     */
    @Override
    public void releaseAuth() {
        // Releases auth resources held by that OAuth manager singleton.
        CuccOAuthManager.getInstance().release();
    }

}
