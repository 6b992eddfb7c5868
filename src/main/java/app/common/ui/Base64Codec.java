/*
 * Converts bytes to and from standard Base64 text. encode packs each three input bytes into a
 * 24-bit value and emits four alphabet characters, pads a one- or two-byte tail with '=', and
 * inserts a space after every 15 groups. decodeTo walks the text four characters at a time through
 * decodeSextet and writes up to three bytes per group. decode runs decodeTo into an in-memory
 * buffer and returns the bytes.
 */
package app.common.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    /**
     * A character's index in this array is its 6-bit value, and decodeSextet computes the same
     * mapping in reverse.
     */
    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps a character to its 6-bit value by range arithmetic, for example 'c' gives 2+26=28 and
     * '5' gives 5+52=57. Padding '=' yields 0 so a padded group can still be combined into 24
     * bits. Any other character throws.
     */
    public static int decodeSextet(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 65;
        }
        if (ch >= 'a' && ch <= 'z') {
            return (ch - 97) + 26;
        }
        if (ch >= '0' && ch <= '9') {
            return (ch - '0') + 26 + 26;
        }
        switch (ch) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + ch);
        }
    }

    public static String encode(byte[] data) {
        int offset = 0;
        int i = 0;
        int len = data.length;
        // max is the last offset at which a full three-byte group still fits. For 5 bytes max is
        // 2, so the loop runs only at offset 0 and leaves two bytes for the tail.
        int max = len - 3;
        // Only an initial capacity guess; the buffer grows as needed.
        StringBuffer buf = new StringBuffer((len * 3) / 2);
        while (offset <= max) {
            int offset2 = (offset + 1) + 1;
            // Masking with 255 stops Java's signed bytes from sign-extending into the higher bits.
            int d = ((data[offset] & 255) << 16) | ((data[offset + 1] & 255) << 8) | (data[offset2] & 255);
            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append(ALPHABET[(d >> 6) & 63]);
            buf.append(ALPHABET[d & 63]);
            offset = offset2 + 1;
            int i2 = i + 1;
            // a space after every 15 groups of four characters
            if (i >= 14) {
                buf.append(" ");
                i = 0;
            } else {
                i = i2;
            }
        }
        // offset minus length tells how many bytes remain: -2 means two and -1 means one. For 5
        // bytes the loop ends at offset 3, so 3-5=-2 and the tail emits three characters plus one
        // '='.
        int dataOffset = offset - (0 + len);
        if (dataOffset == -2) {
            int d2 = ((data[offset] & 255) << 16) | ((data[offset + 1] & 255) << 8);
            buf.append(ALPHABET[(d2 >> 18) & 63]);
            buf.append(ALPHABET[(d2 >> 12) & 63]);
            buf.append(ALPHABET[(d2 >> 6) & 63]);
            buf.append("=");
        } else if (dataOffset == -1) {
            int d3 = (data[offset] & 255) << 16;
            buf.append(ALPHABET[(d3 >> 18) & 63]);
            buf.append(ALPHABET[(d3 >> 12) & 63]);
            buf.append("==");
        }
        return buf.toString();
    }

    public static void decodeTo(String b64data, OutputStream out) throws IOException {
        int len = b64data.length();
        int ndx = 0;
        while (true) {
            // skip whitespace and control characters
            while (ndx < len && b64data.charAt(ndx) <= ' ') {
                ndx++;
            }
            if (ndx == len) {
                return;
            }
            // Combines four sextets into 24 bits; '=' counts as 0, so padding contributes nothing.
            int j = (decodeSextet(b64data.charAt(ndx)) << 18) + (decodeSextet(b64data.charAt(ndx + 1)) << 12) + (decodeSextet(b64data.charAt(ndx + 2)) << 6) + decodeSextet(b64data.charAt(ndx + 3));
            out.write((j >> 16) & 255);
            // '=' in the third position means the group held one byte, and in the fourth position
            // two bytes. Decoding stops at the first padded group.
            if (b64data.charAt(ndx + 2) == '=') {
                return;
            }
            out.write((j >> 8) & 255);
            if (b64data.charAt(ndx + 3) == '=') {
                return;
            }
            out.write(j & 255);
            ndx += 4;
        }
    }

    /**
     * An IOException from decodeTo becomes an unchecked RuntimeException with no message, while a
     * failure on close is only printed and the decoded bytes are still returned.
     */
    public static byte[] decode(String b64data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeTo(b64data, out);
            byte[] result = out.toByteArray();
            try {
                out.close();
            } catch (IOException ex) {
                System.err.println("Error while decoding BASE64: " + ex.toString());
            }
            return result;
        } catch (IOException ex2) {
            throw new RuntimeException();
        }
    }
}
