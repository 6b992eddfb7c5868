/*
 * Builds an encrypted request body: SignParams joins its fields into an ampersand-separated
 * string, and toJson passes that string with encryptionKey to SsoUtil.aesEncrypt and stores the
 * result under reqdata beside the encrypted flag. SignParams.sign concatenates most of the same
 * fields without separators, places a caller-supplied value after key, and returns SignUtil.sign
 * of that text. sign changes no field, so its output reaches the request only if the caller copies
 * it into a field before toJson runs.
 */
package app.net.request;

import app.common.ui.LogUtil;
import app.common.ui.SignUtil;
import app.sso.util.SsoUtil;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedRequest extends BaseRequest {
    public String encryptionKey;
    /**
     * Must be set before toJson: a null params throws NullPointerException, which the
     * JSONException catch does not handle.
     */
    public SignParams params;
    /**
     * A null flag makes org.json's put remove the encrypted key.
     */
    public String encryptedFlag;

    /**
     * Every field starts empty except suffix, which starts null. An empty value still takes its
     * place in both formats.
     */
    public static class SignParams {
        public String orderNo = "";
        public String merchantId = "";
        public String orderTime = "";
        public String amount = "";
        public String currency = "";
        public String subject = "";
        public String notifyUrl = "";
        public String returnUrl = "";
        public String body = "";
        public String payType = "";
        public String bankCode = "";
        public String extra = "";
        public String key = "";
        public String remark = "";
        public String signVersion = "";
        public String clientIp = "";
        public String deviceInfo = "";
        public String prefix = "";
        public String nonce = "";
        public String timestamp = "";
        public String suffix = null;

        // Concatenates the signed fields (with the given value inserted) and signs the result.
        public String sign(String str) {
            // Unlike toString, orderNo and prefix are skipped, remark comes before key, and there
            // are no separators. The empty appends add nothing, so merchantId "M1", amount "10",
            // str "x" and all else empty give "M110x".
            StringBuilder sb = new StringBuilder();
            sb.append(merchantId);
            sb.append(orderTime);
            sb.append(amount);
            sb.append(currency);
            sb.append(subject);
            sb.append("");
            sb.append(notifyUrl);
            sb.append(returnUrl);
            sb.append(body);
            sb.append(payType);
            sb.append(bankCode);
            sb.append(extra);
            sb.append(remark);
            sb.append(key);
            sb.append(str);
            sb.append("");
            sb.append("");
            sb.append("");
            sb.append("");
            sb.append("");
            sb.append("");
            sb.append(signVersion);
            sb.append("");
            sb.append(clientIp);
            sb.append(deviceInfo);
            sb.append(nonce);
            sb.append(timestamp);
            return SignUtil.sign(sb.toString());
        }

        // Fields joined by '&', including fixed empty slots and the "7.0" constant.
        @Override
        public String toString() {
            // With every field at its default the result is 31 ampersands, that is, 32 empty
            // slots. Each append fixes a slot, so timestamp is slot 32 and "7.0" is slot 14, and
            // adding or removing an append shifts every later slot.
            StringBuilder parts = new StringBuilder();
            parts.append(orderNo).append("&");
            parts.append(merchantId).append("&");
            parts.append(orderTime).append("&");
            parts.append(amount).append("&");
            parts.append(currency).append("&");
            parts.append(subject).append("&").append("&");
            parts.append(notifyUrl).append("&");
            parts.append(returnUrl).append("&");
            parts.append(body).append("&");
            parts.append(payType).append("&");
            parts.append(bankCode).append("&");
            parts.append(extra).append("&").append("7.0").append("&");
            parts.append("").append("&");
            parts.append(remark).append("&");
            parts.append(key).append("&").append("&").append("&").append("&").append("&").append("&").append("&").append("&");
            parts.append(signVersion).append("&").append("&");
            parts.append(clientIp).append("&");
            parts.append(deviceInfo).append("&");
            parts.append(prefix).append("&").append("&");
            parts.append(nonce).append("&");
            parts.append(timestamp);

            String result = parts.toString();
            // TextUtils.isEmpty covers both null and "", so only a non-empty suffix adds a 33rd
            // slot.
            if (!TextUtils.isEmpty(suffix)) {
                result += "&" + suffix;
            }
            return result;
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("encrypted", encryptedFlag);
            json.put("reqdata", SsoUtil.aesEncrypt(encryptionKey, params.toString()));
            LogUtil.logError("GETpre", json.optString("reqdata"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
