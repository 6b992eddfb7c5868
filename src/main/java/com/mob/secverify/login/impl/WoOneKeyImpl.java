/*
 * Gets a one-key-login access code from a carrier SDK and then opens the carrier's authorization
 * page through CuccOAuthManager. init must run first: it stores the application context in
 * FileStreams and the app credentials, app label and a persisted device id in static
 * ProgressUpdate fields, and preVerify reports an uninitialized failure when those are missing.
 * getAccessToken reuses the token held in TokenCache while it has more than 30 seconds left;
 * otherwise it runs preVerify and opens the page once a token arrives. preVerify parses the SDK's
 * JSON reply into a CarrierToken, saves the token or clears the cache, and schedules a timeout
 * task before starting the request.
 */
package com.mob.secverify.login.impl;

import vendor.cucc.account.sdk.core.AuthClient;
import vendor.cucc.account.sdk.core.FileStreams;
import app.net.auth.precheck.JsonResultForwarder;
import app.net.auth.precheck.ResultReporter;
import app.net.auth.precheck.SdkLoader;
import vendor.cucc.account.sdk.core.precheck.TimeoutScheduler;
import app.net.auth.precheck.TimeoutTask;
import vendor.cucc.account.sdk.core.support.DownloadSuccess;
import vendor.cucc.account.sdk.core.support.HashUtil;
import vendor.cucc.account.sdk.core.support.ProgressUpdate;
import vendor.cucc.account.sdk.core.support.SdkSetup;
import vendor.shared.account.sdk.prefs.PrefsUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.mob.secverify.config.ConfigProvider;
import com.mob.secverify.carrier.AccessToken;
import com.mob.secverify.carrier.CarrierToken;
import com.mob.secverify.common.callback.InternalCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.TokenCache;
import com.mob.secverify.core.VerifyCore;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.login.OneKeyLoginBase;
import com.mob.secverify.login.impl.cucc.CuccOAuthManager;
import com.mob.secverify.report.SdkLogger;
import com.mob.secverify.util.RequestGuard;
import com.mob.secverify.util.RetryCounter;
import com.mob.secverify.util.SimSerialStore;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton carrier implementation reached through getInstance; it uses context, appId, appSecret,
 * authAppId, authAppKey and deviceHelper from OneKeyLoginBase.
 */
public class WoOneKeyImpl extends OneKeyLoginBase {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile WoOneKeyImpl instance;
    /**
     * Request timeout in milliseconds. preVerify overwrites it, and it keeps its last value when
     * neither source supplies a positive one.
     */
    public int timeout = 10000;
    public boolean enabled = false;

    private WoOneKeyImpl() {
        SdkLogger.log("Initialize WoOneKeyImpl.");
    }

    public static WoOneKeyImpl getInstance() {
        if (instance == null) {
            // Creation is serialized on the CuccOneKeyImpl class object, so it also excludes any
            // other code that locks that class.
            synchronized (CuccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new WoOneKeyImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public void getAccessToken(final InternalCallback<VerifyResult> callback) {
        SdkLogger.log("getAccessToken Start getting operator token from wo");
        // The SIM check runs only while RetryCounter is below 1 and the config lacks "simserial".
        // A first run stores the serial. A later run with a different serial clears the cached
        // token, so a token fetched for another SIM is not reused.
        if (RetryCounter.getCount() < 1 && !ConfigProvider.getConfig().contains("simserial")) {
            if (TextUtils.isEmpty(SimSerialStore.getSerial())) {
                SimSerialStore.saveSerial(deviceHelper.getSimSerialNumber());
            } else {
                if (!TextUtils.isEmpty(SimSerialStore.getSerial())
                        && !SimSerialStore.getSerial().equals(deviceHelper.getSimSerialNumber())) {
                    TokenCache.getInstance().save((AccessToken) null);
                    SimSerialStore.saveSerial(deviceHelper.getSimSerialNumber());
                }
            }
        }

        // A token is reused only with a 30-second margin: one expiring at now+20000 gives
        // now+20000-30000 < now, so a fresh one is fetched.
        AccessToken token = TokenCache.getInstance().getToken();
        if (token != null && token.isValid() &&
                (token.getExpireTime() - 30000L > System.currentTimeMillis())) {
            startAuthPage(callback);
            return;
        }
        preVerify(new InternalCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                WoOneKeyImpl.this.startAuthPage(callback);
            }

            @Override
            public void onFailure(VerifyException e, String model) {
                callback.onFailure(e, "preVerify");
            }
        });
    }

    /**
     * Touches both SDK singletons before setting the static debug flag and swallows any Throwable,
     * so this call never throws.
     */
    @Override
    public void setDebugMode(boolean debug) {
        try {
            FileStreams.getInstance();
            SdkLoader.getInstance();
            DownloadSuccess.debug = debug;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only the first call with an empty appId does any work. Later calls change nothing and return
     * the singleton as it is.
     */
    public WoOneKeyImpl init(String appId, String appSecret) {
        if (TextUtils.isEmpty(this.appId)) {
            super.setAppId(appId);
            this.appId = appId;
            this.appSecret = appSecret;
            SdkLogger.log("Init wo SDK appid: " + appId);
            FileStreams fileStreams = FileStreams.getInstance();
            Context baseContext = this.context;
            // Needs a context and a non-empty appId and appSecret; otherwise it only logs and
            // leaves the SDK statics unset.
            if (baseContext != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
                // A context already present in FileStreams means the SDK was set up before, so the
                // statics are left as they were.
                if (fileStreams.context != null) {
                    DownloadSuccess.log("重复初始化");
                } else {
                    // The application context is stored rather than the caller's context, so the
                    // long-lived singleton does not hold on to a shorter-lived one.
                    fileStreams.context = baseContext.getApplicationContext();
                    ProgressUpdate.appId = appId;
                    ProgressUpdate.appSecret = appSecret;
                    SdkLoader sdkLoader = SdkLoader.getInstance();
                    Context appContext = fileStreams.context;
                    try {
                        // Loads a locally available SDK, otherwise prepares one. Exceptions are
                        // only printed, so init goes on to set the remaining fields.
                        if (sdkLoader.hasLocalSdk(appContext)) {
                            sdkLoader.loadSdk(appContext, appId, appSecret);
                        } else {
                            SdkSetup.prepare(appContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The app name stays empty if the label lookup fails.
                    String appName = "";
                    try {
                        ApplicationInfo applicationInfo = appContext.getPackageManager()
                                .getApplicationInfo(appContext.getPackageName(), 0);
                        appName = (String) appContext.getPackageManager().getApplicationLabel(applicationInfo);
                    } catch (Exception e) {
                    }
                    ProgressUpdate.appName = appName;
                    String authId;
                    try {
                        // Reads the persisted id from the "cu_auth" preferences. A read failure
                        // writes an empty value through PrefsUtil and falls through to generating
                        // a new id.
                        authId = appContext.getSharedPreferences("cu_auth", 0).getString("auth02", "");
                    } catch (Exception e) {
                        PrefsUtil.putString(appContext, "auth02", "");
                        authId = "";
                    }
                    // Generate and persist a device-local id on first use
                    if (TextUtils.isEmpty(authId)) {
                        // The id hashes a 32-character dash-free UUID concatenated with the
                        // current milliseconds, and it is written back so later runs reuse it.
                        authId = HashUtil.hash(UUID.randomUUID().toString().replace("-", "")
                                + System.currentTimeMillis());
                        PrefsUtil.putString(appContext, "auth02", authId);
                    }
                    ProgressUpdate.authId = authId;
                }
            } else {
                DownloadSuccess.log("初始化参数不能为空");
            }
        }
        return instance;
    }

    /**
     * The guard lets only one page request through. When it is already blocked, this returns
     * without calling the callback, so the caller gets no result. This method blocks the guard and
     * does not release it.
     */
    private void startAuthPage(final InternalCallback<VerifyResult> callback) {
        RequestGuard requestGuard = VerifyCore.getInstance().getRequestGuard();
        if (requestGuard != null) {
            if (requestGuard.isBlocked()) {
                return;
            } else {
                requestGuard.block();
            }
        }

        CuccOAuthManager.getInstance().authorize(context, 2, authAppId, authAppKey,
                new InternalCallback<VerifyResult>() {
                    @Override
                    public void onSuccess(VerifyResult result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(VerifyException e, String model) {
                        // Page failures are reported under the model "authPageOpend", separately
                        // from "preVerify" failures.
                        callback.onFailure(e, "authPageOpend");
                    }
                });
    }

    @Override
    public void dismissAuthPage() {
        CuccOAuthManager.getInstance().dismiss();
    }

    @Override
    public void preVerify(final InternalCallback<AccessToken> callback) {
        RequestGuard requestGuard = VerifyCore.getInstance().getRequestGuard();
        // A blocked guard makes preVerify return silently, with no callback.
        if (requestGuard != null && requestGuard.isBlocked()) {
            return;
        }
        int cacheTimeout = TokenCache.getInstance().getTimeout();
        int configTimeout = ConfigProvider.getTimeout();

        // The cache timeout wins over the config timeout. For example, cache 0 and config 5000
        // give 5000; both 0 leaves the previous value, 10000 at first.
        if (cacheTimeout > 0) {
            timeout = cacheTimeout;
        } else if (configTimeout > 0) {
            timeout = configTimeout;
        }
        final FileStreams fileStore = FileStreams.getInstance();
        final int finalTimeout = timeout;
        // Every outcome, including the synthetic uninitialized reply below, goes through this
        // parser, so callers see a single success path and a single failure path.
        final AuthClient authClient = new AuthClient() {
            @Override
            public void onResult(String loginRespons) {
                SdkLogger.log("Wo login response" + loginRespons);
                try {
                    JSONObject loginResponseObject = new JSONObject(loginRespons);
                    String resultCode = loginResponseObject.optString("resultCode");
                    String resultMsg = loginResponseObject.optString("resultMsg");
                    String resultData = loginResponseObject.optString("resultData");
                    // Only resultCode "0" succeeds. resultData is itself a JSON string and is
                    // parsed a second time to get accessCode, expires and mobile.
                    if ("0".equals(resultCode)) {
                        JSONObject resultDataObject = new JSONObject(resultData);
                        String accessCode = resultDataObject.optString("accessCode");
                        long expires = resultDataObject.optLong("expires");
                        String mobile = resultDataObject.optString("mobile");
                        CarrierToken token = new CarrierToken(accessCode, expires, mobile);
                        TokenCache.getInstance().save(token);
                        callback.onSuccess(token);
                    } else {
                        // On a carrier error the cached token is cleared and the numeric code and
                        // message become the JSON text of the cause.
                        TokenCache.getInstance().save((AccessToken) null);
                        JSONObject json = new JSONObject();
                        json.put("status", Integer.valueOf(resultCode));
                        json.put("message", resultMsg);
                        VerifyException e =
                                new VerifyException(
                                        VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR,
                                        new Throwable(json.toString()));
                        callback.onFailure(e, "preVerify");
                    }
                } catch (JSONException e) {
                    // A malformed reply also clears the cache, so a stale token is not served
                    // after a failed fetch.
                    TokenCache.getInstance().save((AccessToken) null);
                    VerifyException verifyException = new VerifyException(e);
                    callback.onFailure(verifyException, "preVerify");
                }
            }
        };

        // Without init, a reply with resultCode 1 is built and fed to authClient, so the callback
        // receives the usual carrier-error failure.
        if (fileStore.context == null || (TextUtils.isEmpty(ProgressUpdate.appId)
                || TextUtils.isEmpty(ProgressUpdate.appSecret))) {
            DownloadSuccess.log("sdk未初始化");
            try {
                JSONObject resultObject = new JSONObject();
                resultObject.put("resultCode", 1);
                resultObject.put("resultMsg", "sdk未初始化");
                resultObject.put("resultData", "");
                resultObject.put("traceId", "");
                resultObject.put("operatorType", "CU");
                authClient.onResult(resultObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Publishes the chosen timeout to the SDK's static settings before the request starts.
        ProgressUpdate.timeout = finalTimeout;
        SdkLoader sdkLoader = SdkLoader.getInstance();
        Context appContext = fileStore.context;
        TimeoutScheduler scheduler = new TimeoutScheduler();
        JsonResultForwarder forwarder = new JsonResultForwarder(sdkLoader, authClient);
        // Results travel from the scheduler through ResultReporter and JsonResultForwarder to
        // authClient.
        scheduler.listener = new ResultReporter(forwarder);
        try {
            ScheduledExecutorService service = scheduler.executor;
            // Shuts down any executor already on the scheduler before installing a new one.
            if (service != null) {
                service.shutdownNow();
                scheduler.executor = null;
            }
        } catch (Exception e) {
        }
        try {
            // Fire the timeout task if no result arrives within the configured time
            (scheduler.executor = Executors.newScheduledThreadPool(1))
                    .schedule(new TimeoutTask(scheduler), finalTimeout, TimeUnit.MILLISECONDS);
            scheduler.start(appContext, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishAuthPage() {
        // Finishing the page is delegated to the same manager that opened it in startAuthPage.
        CuccOAuthManager.getInstance().finish();
    }
}
