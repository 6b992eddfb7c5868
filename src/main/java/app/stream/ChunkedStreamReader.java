/*
 * Converts a string to bytes and passes them through a copier supplied by a subclass, grouping the
 * copies into fixed-width lines. copyChunk must signal the end of input by throwing
 * StreamExhaustedException, because readChunks has no other way to stop.
 */
package app.stream;

import com.sdk.codec.StreamExhaustedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class ChunkedStreamReader {
    public abstract void copyChunk(PushbackInputStream pushbackInputStream, OutputStream outputStream, int i) throws IOException;

    // Reads lines of up to 72 characters in 4-character chunks until the input is exhausted.
    public byte[] readChunks(String str) throws IOException {
        byte[] bytes = new byte[str.length()];
        // This form of String.getBytes keeps only the low eight bits of each char, so each
        // character becomes one byte.
        str.getBytes(0, str.length(), bytes, 0);
        PushbackInputStream pushbackInputStream = new PushbackInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            int i = 0;
            try {
                while (true) {
                    int i2 = i + 4;
                    // Starting from 0, i steps 0, 4, ..., 68; at i=68, i2 is 72, so the line ends
                    // after 18 chunks.
                    if (i2 < 72) {
                        copyChunk(pushbackInputStream, byteArrayOutputStream, 4);
                        i = i2;
                    } else if (i2 == 72) {
                        copyChunk(pushbackInputStream, byteArrayOutputStream, 4);
                        break;
                    } else {
                        copyChunk(pushbackInputStream, byteArrayOutputStream, 72 - i);
                        break;
                    }
                }
            } catch (StreamExhaustedException unused) {
                // This is the only exit, and it returns everything copied so far.
                return byteArrayOutputStream.toByteArray();
            }
        }
    }
}
