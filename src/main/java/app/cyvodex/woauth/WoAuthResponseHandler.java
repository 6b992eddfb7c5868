/*
 * Parses the JSON reply of a mobile authentication request and passes the outcome to the listener
 * of the AuthCallback, which must be an OperatorAuth.ResultHandler. A resultCode of 0 yields an
 * AccessCodeWO built from the nested resultData object. Any other code, or malformed JSON at
 * either level, becomes a VerifyException passed to onFailure.
 */
package app.cyvodex.woauth;

import app.verify.util.VerifyUtils;
import app.cyvodex.core.operator.auth.OperatorAuth;
import app.cyvodex.core.operator.unicom.callback.AuthCallback;
import app.text.base.core.StringUtils;

import com.mob.mobverify.datatype.AccessCodeWO;
import com.mob.mobverify.exception.VerifyException;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WoAuthResponseHandler implements WoAuthRequest.ResponseListener {

    public final AuthCallback callback;

    public WoAuthResponseHandler(WoMobileAuth owner, AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleResponse(String response) {
        OperatorAuth.ResultHandler handler = (OperatorAuth.ResultHandler) callback;
        Objects.requireNonNull(handler);
        VerifyUtils.logger.i("[CyvoDex] ==>%s", StringUtils.concat("WO SDK mobileAuth result: ", response));

        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when resultCode is missing, so a reply without that field is
            // treated as success and resultData is then parsed.
            int resultCode = json.optInt("resultCode");
            String resultMsg = json.optString("resultMsg");
            String resultData = json.optString("resultData");

            if (resultCode == 0) {
                // An empty or missing resultData makes this constructor throw JSONException, which
                // is reported through onFailure.
                JSONObject dataJson = new JSONObject(resultData);
                String accessCode = dataJson.optString("accessCode");
                long expires = dataJson.optLong("expires");
                dataJson.optString("operatorType");

                // A missing accessCode or expires becomes an empty string or 0, and the third
                // argument is always empty.
                final AccessCodeWO accessCodeWO = new AccessCodeWO(accessCode, expires, "");
                handler.listener.onSuccess(accessCodeWO);
            } else {
                VerifyException verifyException = new VerifyException(resultCode, resultMsg);
                handler.listener.onFailure(verifyException);
            }
        } catch (JSONException e) {
            VerifyException verifyException = new VerifyException(e);
            handler.listener.onFailure(verifyException);
        }
    }
}
