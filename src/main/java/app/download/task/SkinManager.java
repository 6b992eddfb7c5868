/*
 * Generates two random digit tokens per instance. It exposes the longer one, RSA-encrypted under
 * an embedded public key, as a cached hex string, and uses the shorter one as the 8-byte key for a
 * padded block-by-block transform. The shared instance is created lazily under a lock, so every
 * caller sees the same tokens. getRsaToken computes its result once and returns the same string
 * afterwards.
 */
package app.download.task;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.tbs.core.util.crypto.BlockCipherUtil;

public class SkinManager {

    public String firstToken;
    public String sessionToken;
    public String cachedSignature;

    public static SkinManager instance;
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * Each number falls in 10000000..99999998, so firstToken has 8 digits and sessionToken, which
     * starts with firstToken, has 16.
     */
    public SkinManager() {
        int num1 = new SecureRandom().nextInt(89999999) + 10000000;
        int num2 = new SecureRandom().nextInt(89999999) + 10000000;
        firstToken = String.valueOf(num1);
        sessionToken = firstToken + String.valueOf(num2);
    }


    public String getRsaToken() throws Exception {

        if (cachedSignature == null) {
            byte[] keyBytes = sessionToken.getBytes();

            Cipher rsaCipher = null;

            // If no installed provider offers this transformation, the BouncyCastle provider class
            // is loaded through the system class loader and registered, and the lookup is retried.
            try {
                rsaCipher = Cipher.getInstance("RSA/ECB/NoPadding");
            } catch (Exception e) {
                try {
                    Class c = Class.forName("com.android.org.bouncycastle.jce.provider.BouncyCastleProvider", true, ClassLoader.getSystemClassLoader());
                    Security.addProvider((Provider) c.newInstance());
                    rsaCipher = Cipher.getInstance("RSA/ECB/NoPadding");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            String rsaCertStr = "MCwwDQYJKoZIhvcNAQEBBQADGwAwGAIRAMRB/Q0hTCD+XtnQhpQJefUCAwEAAQ==";
            byte[] cBytes = rsaCertStr.getBytes();
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode(cBytes, Base64.DEFAULT));

            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);

            // Mode 1 is Cipher.ENCRYPT_MODE; the ciphertext is then hex-encoded two characters per
            // byte and stored, so later calls skip the RSA work.
            rsaCipher.init(1, publicKey);
            byte[] secryBytes = rsaCipher.doFinal(keyBytes);

            char[] buf = new char[2 * secryBytes.length];
            for (int i = 0; i < secryBytes.length; ++i) {
                int v = secryBytes[i] & 0xFF;
                buf[i * 2 + 0] = hexDigits[v >>> 4];
                buf[i * 2 + 1] = hexDigits[v & 0xF];
            }

            cachedSignature = new String(buf);
        }

        return cachedSignature;

    }


    public byte[] encryptBlocks(byte[] encryptedData) throws Exception {

        // Null input is returned unchanged, and so is the original input if any step below throws.
        byte[] k = this.firstToken.getBytes();

        if (encryptedData == null || k == null) {
            return encryptedData;
        }

        int i;

        try {
            byte[] keyBlock = new byte[8];

            for (i = 0; i < 8; i++) {
                keyBlock[i] = 0;
            }

            // Up to 8 bytes of firstToken form the key block, zero-filled if shorter; with an
            // 8-digit token all 8 bytes are used.
            System.arraycopy(k, 0, keyBlock, 0, k.length > 8 ? 8 : k.length);

            i = encryptedData.length;

            // Padding always adds 1 to 8 bytes, each holding the pad length: 13 bytes gets 3 bytes
            // of value 3 to reach 16, and 16 bytes gets a full block of 8s to reach 24.
            int paddingLength = 8 - i % 8;
            int encryptedLen = i + paddingLength;

            byte[] encryptedByteData = new byte[encryptedLen];

            System.arraycopy(encryptedData, 0, encryptedByteData, 0, i);

            i = encryptedData.length;

            while (i < encryptedByteData.length) {
                encryptedByteData[i] = (byte) paddingLength;
                ++i;
            }

            // paddingLength is reused here as the number of 8-byte blocks.
            paddingLength = encryptedLen / 8;
            encryptedLen = encryptedByteData.length;
            byte[] output = new byte[encryptedLen];

            for (i = 0; i < paddingLength; ++i) {
                // Each block is passed on its own, with a fresh copy of the key block and mode
                // argument 1, and the result is written back at the same offset, so the output is
                // as long as the padded input.
                byte[] paddingData = new byte[8];
                byte[] dataOfLengthEight = new byte[8];
                System.arraycopy(keyBlock, 0, paddingData, 0, 8);
                System.arraycopy(encryptedByteData, 8 * i, dataOfLengthEight, 0, 8);
                dataOfLengthEight = BlockCipherUtil.processBlock(paddingData, dataOfLengthEight, 1);
                System.arraycopy(dataOfLengthEight, 0, output, i * 8, 8);
            }

            return output;
        } catch (Exception e) {
            return encryptedData;
        }
    }

}
