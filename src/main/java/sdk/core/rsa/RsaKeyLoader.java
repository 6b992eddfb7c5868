/*
 * Turns a Base64 string that holds an X.509-encoded RSA public key into a PublicKey. If decoding
 * or key parsing fails, it logs the error and returns null.
 */
package sdk.core.rsa;

import app.stream.Base64Decoder;
import app.sso.util.SsoUtil;

import com.sdk.env.SdkEnv;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

// 公钥解析
public class RsaKeyLoader {
    public static Boolean debugFlag = SdkEnv.debug;

    public static PublicKey parsePublicKey(String publicKey) {
        PublicKey publicKey2 = null;
        try {
            byte[] decode = new Base64Decoder().decode(publicKey);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decode);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // generatePublic throws on malformed or non-RSA key bytes, and the catch then leaves
            // publicKey2 null.
            publicKey2 = keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (Exception e) {
            SsoUtil.logError("a", e.toString(), debugFlag);
        }
        return publicKey2;
    }
}
