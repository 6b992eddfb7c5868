package app.tbs.core;

import app.download.task.RandomAccessReader;

import java.util.UnknownFormatConversionException;

public class OatHeaderReader {
    public static char[] keyBuffer = new char[16];

    public static String readDex2oatCmdline(String str) throws Exception {
        RandomAccessReader randomAccessReader = new RandomAccessReader(str);
        try {
        randomAccessReader.readChars(keyBuffer);
        randomAccessReader.swapBytes = keyBuffer[5] == '\u0001';
        randomAccessReader.randomAccessFile.seek(4096L);
        char[] cArr = new char[4];
        char[] cArr2 = new char[4];
        randomAccessReader.readChars(cArr);
        if (cArr[0] == 'o' && cArr[1] == 'a' && cArr[2] == 't') {
            randomAccessReader.readChars(cArr2);
            // skip the fixed header fields that precede the key-value store size
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            if (cArr2[1] <= '4') {
                randomAccessReader.readInt();
                randomAccessReader.readInt();
                randomAccessReader.readInt();
            }
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            randomAccessReader.readInt();
            char[] cArr3 = new char[randomAccessReader.readInt()];
            randomAccessReader.readChars(cArr3);
            String[] split = new String(cArr3).split(new String("\u0000"));
            int i = 0;
            while (i < split.length) {
                int i2 = i + 1;
                String str2 = split[i];
                i = i2 + 1;
                String value = split[i2];
                if (str2.equals("dex2oat-cmdline")) {
                    return value;
                }
            }
            return "";
        }
        throw new UnknownFormatConversionException(String.format("Invalid art magic %c%c%c", new Object[]{Character.valueOf(cArr[0]), Character.valueOf(cArr[1]), Character.valueOf(cArr[2])}));
        } finally {
            randomAccessReader.randomAccessFile.close();
        }
    }
}
