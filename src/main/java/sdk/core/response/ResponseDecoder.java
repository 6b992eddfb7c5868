/*
 * Decrypts a JSON response body into plaintext. It obtains the AES key-and-IV string according to
 * SdkConfig.mode, then decrypts the data field with the shared CryptoUtil. Any error is added to
 * the session store's error list, logged, and turned into a null result.
 */
package sdk.core.response;

import sdk.core.config.SdkConfig;
import sdk.core.crypto.CryptoUtil;
import sdk.core.rsa.KeyCipher;
import sdk.core.session.SdkContext;
import sdk.core.store.SessionStore;
import markup.html.core.TextUtilsKt;
import app.sso.util.SsoUtil;

import com.sdk.env.SdkEnv;

import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONObject;

public class ResponseDecoder {
    static {
        new TreeMap<>();
    }

    public static final String TAG = ResponseDecoder.class.getSimpleName();
    public static Boolean debugEnabled = SdkEnv.debug;

    /**
     * Missing JSON fields do not throw at this stage; only a body that is not valid JSON fails
     * here.
     */
    public static String decodeResponse(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            String aesKey = jsonObject.optString("aesKey");
            String data = jsonObject.optString("data");
            jsonObject.optString("sign");

            String key;

            if (SdkConfig.mode == 0) {
                // In mode 0, the aesKey field is decrypted with the default channel to yield the
                // key-and-IV string that aesDecrypt splits.
                key = KeyCipher.decrypt(aesKey, SdkConfig.defaultChannel);
            } else {
                // In other modes, the raw key field becomes the key-and-IV string. Decrypting it
                // below only decides whether decoding goes on.
                key = jsonObject.optString("key");

                SdkContext sdk = SdkContext.getInstance();
                CryptoUtil crypto = sdk.crypto;
                String channel = sdk.channel;
                Objects.requireNonNull(crypto);
                String verify = KeyCipher.decrypt(key, channel);
                // Returns null only when the decrypted value is blank and does not parse as true.
                if(SsoUtil.isBlank(verify) && !Boolean.parseBoolean(verify)){
                    return null;
                }
            }

            // getInstance creates the context on first use, so crypto is present in mode 0 as
            // well.
            return SdkContext.getInstance().crypto.aesDecrypt(key, data);
        } catch (Throwable e) {
            String msg = e.toString();
            // Recording the error has its own guard, so a failure there still lets the log call
            // and the null return happen.
            try {
                List<String> errors = SessionStore.store.data.errors;
                errors.add(msg);
                SessionStore.store.data.errors = errors;
            } catch (Throwable err) {
            }
            SsoUtil.logError(TAG, TextUtilsKt.newBuilder("SDK解密异常：").append(e.toString()).toString(), debugEnabled);
            return null;
        }
    }
}
