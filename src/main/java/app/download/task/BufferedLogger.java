/*
 * Collects timestamped log lines in an in-memory buffer and hands them to RC4LogWriter, which
 * appends them in encrypted form to a file on external storage. The file, its creation timestamp
 * and an encrypted header built from both are set up lazily once and kept in static fields, so
 * every instance writes to the same file with the same key. appendLog flushes at once unless it
 * runs on the main thread with alwaysFlush cleared.
 */
package app.download.task;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BufferedLogger {
    public static File logFile = null;
    public static byte[] fileHeader = null;
    public static String fileTimestamp = null;
    /**
     * When false, lines logged on the main thread stay buffered until a call from another thread
     * flushes them.
     */
    public static boolean alwaysFlush = true;
    public SimpleDateFormat dateFormat = null;
    public Context appContext = null;
    public StringBuffer buffer = new StringBuffer();

    /**
     * Does nothing once logFile is set; if storage is unmounted or the directory lookup returns
     * null, logFile stays null, flushToFile writes nothing, and the next call tries again.
     */
    public final void ensureLogFile() {
        try {
            if (logFile == null) {
                if (Environment.getExternalStorageState().equals("mounted")) {
                    String storage_dir = StorageDirResolver.getStorageDir(this.appContext, 6);
                    if (storage_dir != null) {
                        logFile = new File(storage_dir, "tbslog.txt");
                        fileTimestamp = String.valueOf(System.currentTimeMillis());
                        // The timestamp becomes the cipher key for every later line, while the
                        // header is that timestamp encrypted under the file name.
                        fileHeader = RC4LogWriter.encryptPrefixed(logFile.getName(), fileTimestamp);
                    }
                } else {
                    logFile = null;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
    }

    public BufferedLogger(Context context) {
        try {
            this.appContext = context.getApplicationContext();
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.US);
        } catch (Exception e) {
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
        }
    }

    public void appendLog(String text) {
        try {
            this.buffer.append(this.dateFormat.format(Long.valueOf(System.currentTimeMillis()))).append(" pid=").append(android.os.Process.myPid()).append(" tid=").append(android.os.Process.myTid()).append(text).append('\n');
            if (Thread.currentThread() != Looper.getMainLooper().getThread() || alwaysFlush) {
                flushToFile();
            }
            // Caps unflushed text at 524288 characters by dropping the whole buffer rather than
            // letting lines kept on the main thread grow memory without bound.
            if (this.buffer.length() > 524288) {
                this.buffer.delete(0, this.buffer.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void flushToFile() {
        try {
            ensureLogFile();
            if (logFile != null) {
                synchronized (this.buffer) {
                    RC4LogWriter.appendToFile(logFile, fileTimestamp, fileHeader, this.buffer.toString(), true);
                    // The buffer is cleared once the append call returns, so its text is dropped
                    // even when the writer ignored a failed write.
                    this.buffer.delete(0, this.buffer.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
