/*
 * Drives a third operator's token request through its helper and request-task classes. The
 * constructor makes sure one CuccSdkHelper exists, creating it under a class lock if needed, and
 * keeps a reference to it. init logs the credentials without the secret, clears a static
 * SDKManager flag, and initializes SDKManager with clientId and clientSecret. getAccessToken
 * starts a RequestTask whose callback has two paths. onSuccess with a non-zero failCode and
 * onFailed both end in a VerifyException, and only failCode 0 yields a token.
 */
package com.mob.mobverify.login.operator;

import vendor.cucc.auth.base.module.helper.CuccSdkHelper;
import app.net.callback2.ResponseCallback;
import vendor.cucc.request.RequestTask;

import android.content.Context;

import com.mob.MobSDK;
import com.mob.mobverify.common.MapUtils;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.AccessCode;
import com.mob.mobverify.datatype.AccessCodeCucc;
import com.mob.mobverify.exception.VerifyErr;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.VerifyLog;
import com.mob.mobverify.login.BaseOneKeyImpl;
import com.sdk.base.module.manager.SDKManager;

import java.util.HashMap;

public class CuccLoginImpl extends BaseOneKeyImpl {
    private CuccSdkHelper sdkManager;
    private static volatile CuccLoginImpl instance;

    public CuccLoginImpl() {
        Context context = MobSDK.getContext();
        // The helper's static field is shared by all instances of this class; the check-lock-check
        // on the helper class creates it at most once.
        if (CuccSdkHelper.instance == null) {
            synchronized (CuccSdkHelper.class) {
                if (CuccSdkHelper.instance == null) {
                    CuccSdkHelper.instance = new CuccSdkHelper(context);
                }
            }
        }
        sdkManager = CuccSdkHelper.instance;
    }

    public static CuccLoginImpl getInstance() {
        if (instance == null) {
            synchronized (CuccLoginImpl.class) {
                if (instance == null) {
                    instance = new CuccLoginImpl();
                }
            }
        }
        return instance;
    }

    public CuccLoginImpl init(HashMap params) {
        // Keep the client secret out of the log
        HashMap logParams = params == null ? null : new HashMap(params);
        if (logParams != null) {
            logParams.remove("clientSecret");
        }
        VerifyLog.getInstance().d("[CyvoDex][%s][%s] ==>%s", 
                                  "CuccOneKeyImpl", "initOperatorSDK", 
                                  "Initialize operator sdk. " + "params: " + (logParams == null ? null : MapUtils.format(logParams)));

        SDKManager.OooO0O0 = false;
        SDKManager.init(context, (String) params.get("clientId"), (String) params.get("clientSecret"));
        return this;
    }

    @Override
    public void getAccessToken(final InternalCallback<AccessCode> callback) {
        ResponseCallback<Object> responseCallback = new ResponseCallback<Object>() {
            @Override
            public void onSuccess(int failCode, String resultMsg, int resultCode, Object data, String traceId) {
                VerifyLog.getInstance().d("[CyvoDex][%s][%s] ==>%s", 
                                          "CuccOneKeyImpl", "getAccessToken", 
                                          "Obtain token result: " + resultMsg);

                AccessCode code = new AccessCodeCucc(failCode, resultMsg, resultCode, data, traceId);
                // Only failCode decides: failCode 0 reaches onSuccess whatever resultCode says,
                // and failCode 1 becomes a failure even though the SDK called onSuccess.
                if (failCode == 0) {
                    callback.onSuccess(code);
                } else {
                    callback.onFailure(new VerifyException(
                            VerifyErr.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(code.getResp())));
                }
            }

            @Override
            public void onFailed(int code, int resultCode, String resultMsg, String traceId) {
                // There is no payload on this path, so data is null and the AccessCode serves only
                // to render the response text.
                AccessCode token = new AccessCodeCucc(code, resultMsg, resultCode, null, traceId);
                callback.onFailure(new VerifyException(
                        VerifyErr.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(token.getResp())));
            }
        };
        // The request runs asynchronously, and its outcome arrives through exactly one of the two
        // callback methods above.
        new RequestTask<>(sdkManager.context, 4000, responseCallback).start(1);
    }
    
}
