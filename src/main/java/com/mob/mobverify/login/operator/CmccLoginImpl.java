/*
 * Wraps one mobile operator's authentication client as a one-key login backend. A shared lazily
 * built instance owns the client, init stores the credential map, and getAccessToken submits an
 * authentication task to an executor. The task's listener turns the raw result code and JSON into
 * an AccessCode. init must run before getAccessToken, because the task reads clientId and
 * clientSecret from the stored map. The caller hears back only through the InternalCallback,
 * either with the token or with a VerifyException carrying the response text.
 */
package com.mob.mobverify.login.operator;

import vendor.cmcc.auth.core.AuthParams;
import app.common.ui.TaskExecutor;
import vendor.cmcc.auth.core.task.AuthClient;
import auth.task.MobileAuthTask;
import auth.task.TokenCompleteListener;

import com.mob.MobSDK;
import com.mob.mobverify.common.MapUtils;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.AccessCode;
import com.mob.mobverify.datatype.AccessCodeCmcc;
import com.mob.mobverify.exception.VerifyErr;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.VerifyLog;
import com.mob.mobverify.login.BaseOneKeyImpl;

import java.util.HashMap;

import org.json.JSONObject;

public class CmccLoginImpl extends BaseOneKeyImpl {
    /**
     * Built once in the constructor from the context MobSDK holds, then reused by every token
     * request.
     */
    private AuthClient sdkManager;
    private static volatile CmccLoginImpl instance;
    /**
     * Credential map from init, held by reference; it must be set and non-null before any token
     * request.
     */
    private HashMap params;

    public CmccLoginImpl() {
        sdkManager = AuthClient.create(MobSDK.getContext());
    }

    /**
     * Double-checked locking: the volatile field lets threads skip the lock once the object
     * exists, and never see a half-built one.
     */
    public static CmccLoginImpl getInstance() {
        if (instance == null) {
            synchronized (CmccLoginImpl.class) {
                if (instance == null) {
                    instance = new CmccLoginImpl();
                }
            }
        }
        return instance;
    }

    public CmccLoginImpl init(HashMap params) {
        // Keep the client secret out of the log
        HashMap logParams = params == null ? null : new HashMap(params);
        if (logParams != null) {
            logParams.remove("clientSecret");
        }
        VerifyLog.getInstance().d("[CyvoDex][%s][%s] ==>%s", 
                                  "CmccOneKeyImpl", "initOperatorSDK", 
                                  "Initialize operator sdk. " + "params: " + (logParams == null ? null : MapUtils.format(logParams)));

        this.params = params;
        return this;
    }

    @Override
    public void getAccessToken(final InternalCallback<AccessCode> callback) {
        VerifyLog.getInstance().d("[CyvoDex][%s][%s] ==>%s", 
                                  "CmccOneKeyImpl", "getAccessToken", "Start get operator token. ");
        // 获取token时回调
        TokenCompleteListener tokenCompleteListener = new TokenCompleteListener() {

            @Override
            public void onGetTokenComplete(int code, JSONObject json) {
                AccessCode token;

                VerifyLog.getInstance().d("[CyvoDex][%s][%s] ==>%s", 
                                          "CmccOneKeyImpl", "getAccessToken", 
                                          "Obtain token result: " + (json == null ? null : json.toString()));

                // Success is judged by AccessCodeCmcc from both the code and the JSON, not by the
                // code alone.
                token = new AccessCodeCmcc(code, json);
                if (token.isSuccess()) {
                    callback.onSuccess(token);
                } else {
                    callback.onFailure(new VerifyException(
                            VerifyErr.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(token.getResp())));
                }
            }
        };

        // Build the authentication request and run it on the SDK's executor
        AuthParams authParams = new AuthParams(64);
        authParams.putInt("SDKRequestCode", -1);
        authParams.putString("serviceType", "authentication");
        authParams.putLong("methodTimes", System.currentTimeMillis());
        // The task runs asynchronously, so this method returns before the listener fires; the same
        // params object fills both request arguments.
        TaskExecutor.executor.execute(new MobileAuthTask(sdkManager, sdkManager.context, authParams, authParams,
                (String) params.get("clientId"), (String) params.get("clientSecret"), tokenCompleteListener));
    }

}
