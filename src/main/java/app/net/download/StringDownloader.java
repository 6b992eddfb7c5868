/*
 * Reads an HTTP connection's body as text in the given charset line by line and returns it
 * trimmed, reporting approximate byte progress to the listener cast to HttpDownloadTask. Failures
 * before reading starts are logged and return null; failures or a stop request while reading still
 * return the text gathered so far.
 */
package app.net.download;

import android.text.TextUtils;

import app.sso.util.SsoUtil;

import com.sdk.config.SdkConfig;
import com.sdk.network.HttpDownloadTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class StringDownloader
{
    /**
     * Read once from SdkConfig.debug at class load and passed to every logError call.
     */
    public static final Boolean debugEnabled;

    static
    {
        debugEnabled = SdkConfig.debug;
    }

    public String downloadString(HttpURLConnection urlConnection, DownloadProgressListener downloadProgressListenerHelper, String charset)
    {
        long totalLen;

        long downloaded;
        try
        {
            // An unknown length comes back as -1 and is passed on as the total unchanged.
            totalLen = urlConnection.getContentLength();
        }
        catch (Exception e)
        {
            SsoUtil.logError("StringDownloadHandler", e.getMessage(), debugEnabled);
            return null;
        }

        HttpDownloadTask httpDownloadTaskListenChannelHelper = ((HttpDownloadTask)downloadProgressListenerHelper);
        try
        {
            // A false answer to the opening report aborts with null before the stream is opened.
            if (!httpDownloadTaskListenChannelHelper.onProgress(totalLen, 0L, true))
            {
                return null;
            }
        }
        catch (Exception e)
        {
            SsoUtil.logError("StringDownloadHandler", e.getMessage(), debugEnabled);
            return null;
        }

        StringBuilder sb = new StringBuilder();
        String readLine = null;
        downloaded = 0L;
        InputStream input = null;
        BufferedReader reader = null;
        try
        {
            input = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(input, charset));
            // readLine strips line terminators, and each line is re-appended with '\n', so CRLF
            // input comes back with LF endings.
            while ((readLine = reader.readLine()) != null)
            {
                sb.append(readLine);
                sb.append('\n');
                if (!TextUtils.isEmpty(readLine))
                {
                    if (readLine.length() < 100)
                    {
                        // Only the encoded text of a line is counted, not its terminator, so
                        // "abc\r\n" in UTF-8 adds 3 of its 5 bytes and the count stays below the
                        // total.
                        downloaded += readLine.getBytes(charset).length;
                    }
                    else
                    {
                        // Long lines are measured in chunks of 100 characters
                        int si = 0;
                        int rl = readLine.length();
                        int ei;
                        do
                        {
                            // A 250-character line is measured as 0–100, 100–200 and 200–250.
                            ei = (si + 100);
                            ei = (ei < rl) ? ei : rl;
                            downloaded += new String(readLine.substring(si, ei)).getBytes(charset).length;
                            si += 100;
                        }
                        while (si < rl);
                    }
                }
                if (!httpDownloadTaskListenChannelHelper.onProgress(totalLen, downloaded, false))
                {
                    // Stopping early still sends the closing report below and returns the partial
                    // text.
                    break;
                }
            }

            httpDownloadTaskListenChannelHelper.onProgress(totalLen, downloaded, true);
        }
        catch (Exception e)
        {
            SsoUtil.logError("StringDownloadHandler", e.getMessage(), debugEnabled);
        }
        finally
        {
            try
            {
                // Closing the reader also closes the stream it wraps; the stream is closed
                // directly only when the reader was never built.
                if (reader != null)
                {
                    reader.close();
                }
                else if (input != null)
                {
                    input.close();
                }
            }
            catch (Exception e)
            {
                SsoUtil.logError("StringDownloadHandler", e.getMessage(), debugEnabled);
            }
        }

        // trim removes the final '\n' along with any leading or trailing whitespace.
        return sb.toString().trim();
    }
}
