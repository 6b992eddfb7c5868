/*
 * Adapts another operator's SDK to the one-key login interface. The app context is captured once
 * in a private constructor behind a lazily created shared instance. init passes the clientId and
 * clientSecret from the map into the SDK's own singleton. getAccessToken starts a pre-login with
 * options taken from VerifyConfig and wraps the returned string in an AccessCodeCtcc. The callback
 * is always invoked on the main looper: directly if the SDK answers there, otherwise through a
 * UIHandler message.
 */
package com.mob.mobverify.login.operator;

import login.auth.sdk.AuthSdk;
import login.auth.sdk.PreAuthResultHandler;
import login.auth.sdk.ResultCallback;
import app.push.core.LoginOptions;
import app.push.core.PreLoginManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mob.MobSDK;
import com.mob.mobverify.common.MapUtils;
import com.mob.mobverify.common.VerifyConfig;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.AccessCode;
import com.mob.mobverify.datatype.AccessCodeCtcc;
import com.mob.mobverify.exception.VerifyErr;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.VerifyLog;
import com.mob.mobverify.login.BaseOneKeyImpl;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class CtccLoginImpl extends BaseOneKeyImpl
{
    private Context context;
    private static volatile CtccLoginImpl instance;

    private CtccLoginImpl() {
        VerifyLog.getInstance().d("[CyvoDex][%s][%s] ==>%s", "CtccOneKeyImpl", 
                                  "CtccOneKeyImpl", "Initialize CtccOneKeyImpl.");

        // Captured once here; init hands this same context to the SDK.
        context = MobSDK.getContext();
    }

    public static CtccLoginImpl getInstance() {
        if (instance == null) {
            synchronized (CtccLoginImpl.class) {
                if (instance == null) {
                    instance = new CtccLoginImpl();
                }
            }
        }
        return instance;
    }

    public CtccLoginImpl init(HashMap params) {
        // Keep the client secret out of the log
        HashMap logParams = params == null ? null : new HashMap(params);
        if (logParams != null) {
            logParams.remove("clientSecret");
        }
        VerifyLog.getInstance().d("[CyvoDex][%s][%s] ==>%s", 
                                  "CtccOneKeyImpl", "initOperatorSDK", 
                                  "Initialize operator sdk. " + "params: " + (logParams == null ? null : MapUtils.format(logParams)));

        // params must be non-null here: the log line above tolerates null, but this call
        // dereferences the map.
        AuthSdk.getInstance().init(context, (String) params.get("clientId"), (String) params.get("clientSecret"),
                                   false);
        return instance;
    }

    @Override
    public void getAccessToken(final InternalCallback<AccessCode> callback) {
        AuthSdk authSdk = AuthSdk.getInstance();
        // Read from shared static config at call time, so changes there apply to the next request.
        LoginOptions loginOptions = VerifyConfig.ctccLoginOptions;
        ResultCallback resultCallback = new ResultCallback() {

            @Override
            public void onResult(String backstr) {
                VerifyLog.getInstance().d("[CyvoDex][%s][%s] ==>%s", 
                                          "CtccOneKeyImpl", "preGetAccessToken", 
                                          "Obtain access code result: " + backstr);

                final AccessCode code = new AccessCodeCtcc(backstr);
                // The SDK may answer on any thread; this check keeps the caller's callback on the
                // main thread in both branches.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (code.isSuccess()) {
                        callback.onSuccess(code);
                    } else {
                        callback.onFailure(new VerifyException(
                                VerifyErr.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(code.getResp())));
                    }
                } else {
                    // Posting to the UI handler moves the same success or failure decision onto
                    // the main looper; code is final so the handler can read it.
                    UIHandler.sendEmptyMessage(0, new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            if (code.isSuccess()) {
                                callback.onSuccess(code);
                            } else {
                                callback.onFailure(new VerifyException(
                                        VerifyErr.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(code.getResp())));
                            }
                            return false;
                        }
                    });
                }
            }
        };
        // The static flag on the SDK class is set before the request is issued.
        AuthSdk.preLoginStarted = true;
        // PreAuthResultHandler forwards the SDK's result string to resultCallback above.
        PreLoginManager.getInstance().preLogin(loginOptions, new PreAuthResultHandler(authSdk, resultCallback));
    }

}
