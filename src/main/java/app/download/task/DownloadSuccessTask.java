/*
 * Reports a finished download: a short success toast, a hidden progress layout, then a host
 * callback with the file and the default open mode.
 */
package app.download.task;

import android.widget.Toast;

public class DownloadSuccessTask implements Runnable {
    public final DownloadContext item;

    public DownloadSuccessTask(DownloadContext item) {
        this.item = item;
    }

    @Override
    public void run() {
        Toast.makeText(this.item.ctx, "下载成功", 0).show();
        // Value 4 hides the view but keeps its space.
        this.item.progressLayout.setVisibility(4);
        DownloadContext downloadContext = this.item;
        downloadContext.host.onDownloadComplete(downloadContext.fileName, downloadContext.webView, downloadContext.ctx, ImageOpener.DEFAULT_MODE);
    }
}
