/*
 * Provides SHA-256 hex hashing and AES-CBC decryption of hex-encoded ciphertext. sha256Hex logs
 * any failure and returns null instead of throwing. aesDecrypt splits one combined string into a
 * key and an IV, and rethrows any failure wrapped in a new Exception. ResponseDecoder reaches
 * aesDecrypt through the CryptoUtil held by the shared SdkContext.
 */
package sdk.core.crypto;

import sdk.core.log.SdkLog;
import sdk.core.session.FeatureFlags2;
import sdk.core.session.HexCodec;
import sdk.core.session.RandomStrings;
import app.sso.util.SsoUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public String sha256Hex(String str) {
        String data = null;
        Boolean debugFlag = FeatureFlags2.enabled;

        // Input that SsoUtil.isBlank rejects is not hashed, and the method returns null.
        if (!SsoUtil.isBlank(str)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                // The bytes come from the platform default charset, so non-ASCII input hashes
                // according to that charset.
                messageDigest.update(str.getBytes(Charset.defaultCharset()));
                byte digestData[] = messageDigest.digest();
                StringBuilder encodeStr = new StringBuilder();
                String temp;
                for (int i = 0; i < digestData.length; i++) {
                    // Masking with 0xff maps the signed byte to 0–255. For example, byte -1 gives
                    // "ff" and byte 10 gives "a", which the next check pads to "0a". Every byte
                    // therefore yields two hex digits, 64 characters in all.
                    temp = Integer.toHexString(0xff & digestData[i]);
                    if (temp.length() == 1) {
                        encodeStr.append("0");
                    }
                    encodeStr.append(temp);
                }
                data = encodeStr.toString();
            } catch (Exception e) {
                SdkLog.logError("com.sdk.q.e", "encrypt", e.getMessage(), debugFlag);
            }
        }

        return data;
    }

    // First 16 chars are the AES key, the rest is the IV
    public String aesDecrypt(String aesKeyAndIv, String str) throws Exception {
        // These substring calls run before the try block, so input shorter than 16 characters
        // throws unwrapped. A 32-character input gives a 16-character key and a 16-character IV.
        String key = aesKeyAndIv.substring(0, 16);
        String iv = aesKeyAndIv.substring(16);

        Boolean debugFlag = RandomStrings.enabled;
        try {
            // Null, empty or whitespace-only ciphertext skips decryption and falls through to
            // return null.
            if (null != str && 0 != str.length() && 0 != str.trim().length()) {
                if (null == key)
                    throw new Exception("decrypt key is null");
                if (key.length() != 16)
                    throw new Exception("decrypt key length error");
                // The combined string must be exactly 32 characters, or this check throws.
                if (iv.length() != 16)
                    throw new Exception(" iv decrypt key length error");
                // The ciphertext arrives as hex text and is turned into raw bytes before
                // decryption.
                byte[] content = HexCodec.hexToBytes(str);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] enCodeFormat = key.getBytes("utf-8");
                SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");
                byte[] ivCodeFormat = iv.getBytes("utf-8");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(ivCodeFormat);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] result = cipher.doFinal(content);
                return new String(result, "utf-8");
            }
        } catch (Exception ex) {
            // Every exception in the block is rethrown with the original as its cause, including
            // the length checks above and padding errors from doFinal.
            throw new Exception("decrypt errot", ex);
        }
        return null;
    }
}
