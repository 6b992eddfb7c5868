/*
 * Encrypts log text with RC4 through the javax.crypto Cipher API and appends it to a file through
 * one static buffered stream shared by all callers. encryptPrefixed builds a header made of a
 * three-digit length followed by ciphertext. appendToFile writes that header, then the text's
 * ciphertext keyed by the given string, then two newline bytes, and falls back to the raw text
 * when encryption returns null. The synchronized append method is the only code that opens, closes
 * or resets the stream, and it reopens the stream after truncating an oversized file.
 */
package app.download.task;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RC4LogWriter {
    /**
     * Stays open between calls; after a normal write it is flushed but not closed.
     */
    public static OutputStream fileStream = null;

    // Encrypts the text and prefixes it with its length as three ASCII digits.
    public static byte[] encryptPrefixed(String key, String text) {
        try {
            byte[] encrypted = encryptRc4(key, text);
            // For example, a 13-byte ciphertext gives the prefix 013, copied as the ASCII bytes
            // '0', '1' and '3'.
            String prefix = String.format("%03d", encrypted.length);
            byte[] prefixed = new byte[encrypted.length + 3];
            prefixed[0] = (byte) prefix.charAt(0);
            prefixed[1] = (byte) prefix.charAt(1);
            prefixed[2] = (byte) prefix.charAt(2);
            System.arraycopy(encrypted, 0, prefixed, 3, encrypted.length);
            return prefixed;
        } catch (Exception e) {
            // Also reached when encryptRc4 returns null, because reading encrypted.length then
            // throws.
            return null;
        }
    }

    public static byte[] encryptRc4mj(String key, String text) {
        try {
            byte[] data = text.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("RC4");
            SecretKeySpec sk = new SecretKeySpec(key.getBytes("UTF-8"), "RC4");
            // Mode 1 is Cipher.ENCRYPT_MODE; a new cipher is initialised on each call, so every
            // text is encrypted from the start of the key stream.
            cipher.init(1, sk);
            data = cipher.update(data);
            return data;
        } catch (Throwable e) {
            Log.e("LOG_FILE", "encrypt exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Same steps as encryptRc4mj; in this code it only builds the header.
     */
    public static byte[] encryptRc4(String key, String text) {
        try {
            byte[] data = text.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("RC4");
            SecretKeySpec sk = new SecretKeySpec(key.getBytes("UTF-8"), "RC4");
            cipher.init(1, sk);
            data = cipher.update(data);
            return data;
        } catch (Throwable e) {
            Log.e("LOG_FILE", "encrypt exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * The header must come from encryptPrefixed; a null header with non-null ciphertext makes the
     * write throw, and that failure is ignored.
     */
    public static synchronized void appendToFile(File file, String key, byte[] header, String text, boolean append) {
        byte[] encrypted = encryptRc4mj(key, text);
        // Plain text is only written when encryption failed.
        if (encrypted != null) {
            text = null;
        } else {
            encrypted = null;
        }
        try {
            file.getParentFile().mkdirs();
            // Start over once the log grows beyond 2 MB.
            if (file.isFile() && file.exists() && file.length() > 2097152L) {
                file.delete();
                file.createNewFile();
                // The old stream still refers to the deleted file, so it is closed and cleared to
                // force a reopen on the new file below.
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (Throwable e) {
                    }
                    fileStream = null;
                }
            }
            if (fileStream == null) {
                FileOutputStream out = new FileOutputStream(file, append);
                fileStream = new BufferedOutputStream(out);
            }
            if (text != null) {
                fileStream.write(text.getBytes());
            } else {
                // The same header is written again before every record.
                fileStream.write(header);
                fileStream.write(encrypted);
                fileStream.write(new byte[]{10, 10});
            }
        } catch (Throwable e) {
            // Write failures are ignored; whatever is buffered is still flushed below.
        }
        // Flushing runs even after a failed write, and the stream stays open for the next call.
        OutputStream stream = fileStream;
        if (stream == null) {
            return;
        }
        try {
            stream.flush();
        } catch (Throwable e) {
        }
    }
}
