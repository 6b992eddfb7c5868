/*
 * Converts a hexadecimal string to bytes, two characters per byte; null input gives null.
 */
package app.push.core;

public class HexCodec {



    public static byte[] hexToBytes(String hexString) {
        if(hexString == null) return null;
        char[] hex = hexString.toCharArray();
        // An odd trailing character is dropped, e.g. "abc" yields one byte.
        int length = hex.length / 2;
        byte[] rawData = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Character.digit(hex[i * 2], 16);
            int low = Character.digit(hex[i * 2 + 1], 16);
            int value = (high << 4) | low;
            // Maps 128 to 255 into the signed byte range, e.g. "ff" gives 255 and then -1.
            if (value > 127) value -= 256;
            rawData[i] = (byte) value;
        }
        return rawData;
    }
}
