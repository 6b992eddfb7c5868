/*
 * Builds a random Triple-DES session key, wraps it with an embedded RSA public key into a hex
 * string, and encrypts or decrypts payloads with it. The constructor does all of this: it draws
 * the digits, RSA-encrypts a 128-byte block ending in the DES key into encryptedKey, and
 * initializes desCipher. The key material sits in static fields, so encryptDes, decryptDes and
 * encryptedKey all use whatever the latest construction produced. decryptDesede takes its key from
 * the caller instead.
 */
package app.download.task;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CipherHelper {

    public static CipherHelper instance = null;
    public Cipher rsaCipher = null;
    public Cipher desCipher = null;

    public static final char[] hexDigits = "0123456789abcdef".toCharArray();
    public static String randomKey;
    public static String encryptedKey = "";
    public static byte[] keyBytes;

    /**
     * Creates the shared instance on first call; if the constructor throws, it prints the error,
     * leaves instance null and returns null, so the next call tries again.
     */
    public static CipherHelper getInstance() {
        try {
            if (instance == null) {
                instance = new CipherHelper();
            }
            return instance;
        } catch (Exception e) {
            instance = null;
            e.printStackTrace();
            return null;
        }
    }

    public CipherHelper() throws Exception {
        // nextInt(89999999) yields 0..89999998, so each number is 10000000..99999998, always eight
        // digits; three of them make a 24-character randomKey, the 24 bytes DESedeKeySpec reads as
        // the key.
        int num1 = new SecureRandom().nextInt(89999999) + 10000000;
        int num2 = new SecureRandom().nextInt(89999999) + 10000000;
        int num3 = new SecureRandom().nextInt(89999999) + 10000000;
        randomKey = String.valueOf(num1) + String.valueOf(num2) + String.valueOf(num3);

        String b = "00000000";

        // The block is 8 zero characters, twelve 8-digit numbers and the 24-digit key: 8 + 96 + 24
        // = 128 bytes, with randomKey in the last 24.
        for (int i = 0; i < 12; i++) {
            int n = new SecureRandom().nextInt(89999999) + 10000000;
            b = new StringBuilder(b).append(String.valueOf(n)).toString();
        }

        b = new StringBuilder(b).append(randomKey).toString();
        keyBytes = b.getBytes();

        this.rsaCipher = Cipher.getInstance("RSA/ECB/NoPadding");

        String rsaCertStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcEQ3TCNWPBqgIiY7WQ/IqTOTTV2w8aZ/GPm68FK0fAJBemZKtYR3Li46VJ+Hwnor7ZpQn" +
                "blGWPFaLv5JoPqvavgB0GInuhm+T+syPs1mw0uPLWaqwvZsCfoaIvUuxy5xHJgmWARrK4/9pHyDxRlZte0PCIoR1ko5B8lVVH1X1dQIDAQAB";
        rsaCertStr = new StringBuilder(rsaCertStr).toString();
        byte[] cBytes = rsaCertStr.getBytes();

        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode(cBytes, Base64.DEFAULT));

        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);

        this.rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The RSA output is hex-encoded, two characters per byte, to form encryptedKey.
        byte[] secretBytes = rsaCipher.doFinal(keyBytes);
        encryptedKey = toHex(secretBytes);

        DESedeKeySpec keySpec = new DESedeKeySpec(randomKey.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
        desCipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        desCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    /**
     * Each byte becomes two lowercase hex characters, high nibble first; masking with 0xFF turns a
     * negative byte such as -89 into 167, giving "a7".
     */
    public static String toHex(byte[] bytes) {
        char[] buf = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            buf[i * 2 + 0] = hexDigits[v >>> 4];
            buf[i * 2 + 1] = hexDigits[v & 0xF];
        }
        return new String(buf);
    }

    /**
     * Reuses the cipher built by the constructor; doFinal resets it, so repeated calls each
     * encrypt independently.
     */
    public byte[] encryptDes(byte[] data) throws Exception {
        return desCipher.doFinal(data);
    }

    /**
     * Builds a fresh decrypting cipher from the static randomKey, so it only undoes data encrypted
     * under the latest construction's key; any failure is logged and yields null.
     */
    public byte[] decryptDes(byte[] encryptedData) {
        byte[] key = randomKey.getBytes();
        try {
            DESedeKeySpec keySpec = new DESedeKeySpec(key);
            SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    /**
     * keyString must give at least 24 bytes for DESedeKeySpec, otherwise the exception is caught
     * and null returned, as it is for a wrong key or bad padding.
     */
    public static byte[] decryptDesede(byte[] encryptedData, String keyString) {

        try {
            DESedeKeySpec keySpec = new DESedeKeySpec(keyString.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
