/*
 * Streams an HTTP connection's body into the file at a given path, starting fresh or appending to
 * a partial file, then renames it to a requested name when one is given. Progress goes through the
 * listener cast to HttpDownloadTask: onProgress(total, current, flag) is called once with flag
 * true before reading, after every chunk with flag false, and once more with true at the end. A
 * false return from either of the first two kinds of call stops the download, and the file is
 * returned as it stands, without the rename.
 */
package app.net.download;

import android.text.TextUtils;

import com.sdk.network.HttpDownloadTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class FileDownloader
{
    public File download(HttpURLConnection connection, DownloadProgressListener downloadProgressListenerHelper, String path, boolean resume, String fileName) throws IOException
    {
        // An empty path returns null before the connection is touched.
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        File file = new File(path);
        if (!file.exists())
        {
            File localFile = file.getParentFile();
            // The empty file is created only when its parent directory exists or can be made;
            // otherwise opening the FileOutputStream below fails with an IOException.
            if ((localFile.exists()) || (localFile.mkdirs())) {
                file.createNewFile();
            }
        }

        long startPosition = 0L;
        long endPosition;

        long position;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try
        {
            FileOutputStream fileOutputStream;
            if (resume)
            {
                // Resuming appends, so progress starts at the bytes already on disk.
                startPosition = file.length();
                fileOutputStream = new FileOutputStream(path, true);
            }
            else
            {
                fileOutputStream = new FileOutputStream(path);
            }
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // Total is the remaining body plus what is on disk, e.g. 1000 bytes stored and a
            // content length of 500 give 1500; an unknown length (-1) gives startPosition - 1.
            endPosition = connection.getContentLength() + startPosition;

            bufferedInputStream = new BufferedInputStream(connection.getInputStream());

            HttpDownloadTask httpDownloadTaskListenChannelHelper = ((HttpDownloadTask)downloadProgressListenerHelper);
            // The first report uses flag true; a false return here stops before any byte is read,
            // and a non-resume run leaves the file truncated to empty.
            if (!httpDownloadTaskListenChannelHelper.onProgress(endPosition, startPosition, true))
            {
                return file;
            }

            position = startPosition;

            byte[] buffer = new byte[4096];
            while (true)
            {
                int len;
                len = bufferedInputStream.read(buffer);
                if (len == -1)
                {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, len);
                position += len;

                // Returning from inside the try skips the rename, but the finally block still
                // closes the output stream, and closing flushes the bytes already buffered.
                if (!httpDownloadTaskListenChannelHelper.onProgress(endPosition, position, false))
                {
                    return file;
                }
            }
            bufferedOutputStream.flush();

            // The closing report's return value is ignored; the rename below runs regardless.
            httpDownloadTaskListenChannelHelper.onProgress(endPosition, position, true);
        }
        catch (Throwable thr)
        {
            // I/O failures go to the caller; other failures are only printed and the file still
            // goes on to the rename below.
            if (thr instanceof IOException)
            {
                throw (IOException) thr;
            }
            thr.printStackTrace();
        }
        finally
        {
            if (null != bufferedInputStream)
            {
                try
                {
                    bufferedInputStream.close();
                }
                catch (Throwable th)
                {
                }
            }
            if (null != bufferedOutputStream)
            {
                try
                {
                    bufferedOutputStream.close();
                }
                catch (Throwable th)
                {
                }
            }
        }


        if ((file.exists()) && (!TextUtils.isEmpty(fileName)))
        {
            File newFile = new File(file.getParent(), fileName);
            // Each clash prefixes the current milliseconds to the name, e.g. "a.bin" becomes
            // "<millis>a.bin", and retries until the name is free.
            while (newFile.exists())
            {
                newFile = new File(file.getParent(), System.currentTimeMillis() + fileName);
            }
            // If the rename fails, the file under the original path is returned.
            if (file.renameTo(newFile))
            {
                return newFile;
            }
        }
        return file;
    }
}
