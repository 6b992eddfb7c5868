/*
 * Runs on its own thread and streams a fixed remote file into targetPath in 8 KB chunks. Progress,
 * completion and failure are each reported by posting a runnable to the host's web view, so the UI
 * work runs on that view's thread. The host must be a DownloadContext, because it is cast to that
 * type.
 */
package app.download.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PluginDownloader extends Thread {
    public final String targetPath;
    public final ImageOpener.HostCallback host;

    public PluginDownloader(String targetPath, ImageOpener.HostCallback host) {
        this.targetPath = targetPath;
        this.host = host;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://soft.tbs.imtt.qq.com/17421/tbs_res_imtt_tbs_DebugPlugin_DebugPlugin.tbs").openConnection();
            connection.setConnectTimeout(5000);
            // getContentLength returns -1 when the server sends no length, which the progress
            // formula below turns into 0.
            int contentLength = connection.getContentLength();
            connection.connect();
            inputStream = connection.getInputStream();
            outputStream = FileStreams.openForWrite(new File(targetPath));
            byte[] buffer = new byte[8192];
            int total = 0;
            while (true) {
                int read = inputStream.read(buffer);
                // read returns -1 at end of stream, ending the loop; completion is posted only
                // after this normal exit.
                if (read <= 0) {
                    break;
                }
                total += read;
                outputStream.write(buffer, 0, read);
                // Percentage of bytes received so far, e.g. 4096 of 16384 gives 409600 / 16384 =
                // 25.
                int progress = contentLength > 0 ? total * 100 / contentLength : 0;
                DownloadContext ctx = (DownloadContext) host;
                ctx.webView.post(new DownloadProgress(ctx, progress));
            }
            DownloadContext ctx = (DownloadContext) host;
            ctx.webView.post(new DownloadComplete(ctx));
        } catch (Exception e) {
            e.printStackTrace();
            DownloadContext ctx = (DownloadContext) host;
            ctx.webView.post(new DownloadFailure(ctx));
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
