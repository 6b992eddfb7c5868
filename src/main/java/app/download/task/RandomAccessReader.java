/*
 * Reads primitive values from a file opened read-only, in big-endian order by default or
 * little-endian when swapBytes is set, with an eight-byte scratch buffer used by readLong.
 */
package app.download.task;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessReader implements Closeable {
    public final byte[] buffer;
    public final File file;
    public final RandomAccessFile randomAccessFile;
    // When set, multi-byte values are read as little-endian.
    public boolean swapBytes;

    public RandomAccessReader(String str) throws FileNotFoundException {
        this(new File(str));
    }

    public RandomAccessReader(File file) throws FileNotFoundException {
        this.buffer = new byte[8];
        this.file = file;
        this.randomAccessFile = new RandomAccessFile(this.file, "r");
    }

    /**
     * Reads up to cArr.length bytes and widens each one to a char, returning what read returned:
     * possibly fewer than the array length, or -1 at end of file, with unfilled slots left as
     * zero.
     */
    public final int readChars(char[] cArr) throws IOException {
        byte[] bArr = new byte[cArr.length];
        int read = this.randomAccessFile.read(bArr);
        for (int i = 0; i < cArr.length; i++) {
            cArr[i] = (char) bArr[i];
        }
        return read;
    }

    public final long readLong() throws IOException {
        if (this.swapBytes) {
            // Places byte 0 lowest and byte 7 highest, so bytes 01 00 00 00 00 00 00 00 yield 1.
            this.randomAccessFile.readFully(this.buffer, 0, 8);
            byte[] bArr = this.buffer;
            return (((long) bArr[7]) << 56) | ((((long) bArr[0]) & 255) << 0) | ((((long) bArr[6]) & 255) << 48) | ((((long) bArr[5]) & 255) << 40) | ((((long) bArr[4]) & 255) << 32) | ((((long) bArr[3]) & 255) << 24) | ((((long) bArr[2]) & 255) << 16) | ((((long) bArr[1]) & 255) << 8);
        }
        return this.randomAccessFile.readLong();
    }

    public final short readShort() throws IOException {
        short readShort = this.randomAccessFile.readShort();
        // Swaps the two bytes, so a big-endian 0x0102 becomes 0x0201.
        return this.swapBytes ? (short) (((readShort & 255) << 8) | ((readShort & 65280) >>> 8)) : readShort;
    }

    public final int readInt() throws IOException {
        int readInt = this.randomAccessFile.readInt();
        return this.swapBytes ? (readInt >>> 24) | (((-16777216) & readInt) >>> 24) | ((255 & readInt) << 24) | ((65280 & readInt) << 8) | ((16711680 & readInt) >>> 8) : readInt;
    }

    @Override
    public void close() {
        // Close failures are printed rather than thrown, so close() declares no IOException.
        try {
            this.randomAccessFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
