/*
 * Provides a one-key login backend through WoAuthManager. init forwards clientId and clientSecret
 * to the manager and records its boolean result. getAccessToken asks the manager for mobile
 * authentication and parses the returned JSON string. A resultCode of 0 leads to a second parse of
 * resultData into an AccessCodeWO, while any other code becomes a VerifyException carrying that
 * code and resultMsg. Malformed JSON at either stage is reported as a VerifyException wrapping the
 * parse error.
 */
package com.mob.mobverify.login.operator;

import com.mob.mobverify.common.MapUtils;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.AccessCode;
import com.mob.mobverify.datatype.AccessCodeWO;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.VerifyLog;
import com.mob.mobverify.login.BaseOneKeyImpl;
import com.mob.mobverify.login.wo.WoAuthManager;
import com.mob.mobverify.login.wo.listener.ResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WoLoginImpl extends BaseOneKeyImpl {
    private static volatile WoLoginImpl instance;
    /**
     * Public record of whether the manager accepted the credentials; this class sets it but does
     * not check it before requesting a token.
     */
    public boolean initialized = false;

    private WoLoginImpl() {
    }

    public static WoLoginImpl getInstance() {
        if (instance == null) {
            synchronized (WoLoginImpl.class) {
                if (instance == null) {
                    instance = new WoLoginImpl();
                }
            }
        }
        return instance;
    }

    public WoLoginImpl init(HashMap params) {
        VerifyLog.getInstance().d("[CyvoDex] ==>%s", 
                              "WoOneyKeyImpl", "initOperatorSDK", 
                              "Initialize wo sdk. " + "params: " + (params == null ? null : MapUtils.format(params)));

        initialized = WoAuthManager.getInstance().init(
                context, (String) params.get("clientId"), (String) params.get("clientSecret"));
        return instance;
    }


    @Override
    public void getAccessToken(final InternalCallback<AccessCode> callback) {
        WoAuthManager.getInstance().mobileAuth(4000, new ResultListener() {
            @Override
            public void onResult(String result) {
                VerifyLog.getInstance().d("[CyvoDex] ==>%s", "WO SDK mobileAuth result: " + result);
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when the key is absent, so a result without resultCode
                    // takes the success branch.
                    final int resultCode = jsonObject.optInt("resultCode");
                    final String resultMsg = jsonObject.optString("resultMsg");
                    final String resultData = jsonObject.optString("resultData");

                    if (resultCode == 0) {
                        // If resultData was absent, optString gave an empty string, which fails to
                        // parse here and ends in the JSONException branch.
                        JSONObject object = new JSONObject(resultData);
                        String accessCode = object.optString("accessCode");
                        // optLong yields 0 when expires is missing.
                        long expires = object.optLong("expires");
                        String operatorType = object.optString("operatorType");
                        AccessCodeWO accessCodeWO = new AccessCodeWO(accessCode, expires,"");
                        callback.onSuccess(accessCodeWO);
                    } else {
                        // A non-zero code passes through unchanged; for example
                        // {"resultCode":1,"resultMsg":"x"} produces VerifyException(1, "x").
                        callback.onFailure(new VerifyException( Integer.valueOf( resultCode),
                                resultMsg));
                    }
                } catch (JSONException jsonException) {
                    // Catches parse errors from either the outer result or the nested resultData.
                    callback.onFailure(new VerifyException(jsonException));
                }
            }
        });
    }
}
