/*
 * Bundles the host, web view, context, progress layout, file name and status view for one
 * download. It implements HostCallback so it can be handed to PluginDownloader, which casts it
 * back to reach webView.
 */
package app.download.task;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

public class DownloadContext implements ImageOpener.HostCallback {
    public final Context ctx;
    public final String fileName;
    public final ImageOpener host;
    public final RelativeLayout progressLayout;
    public final TextView statusView;

    public final WebView webView;

    public DownloadContext(ImageOpener host, WebView wv, Context ctx, RelativeLayout progressLayout, String fileName, TextView statusView) {
        this.host = host;
        this.webView = wv;
        this.ctx = ctx;
        this.progressLayout = progressLayout;
        this.fileName = fileName;
        this.statusView = statusView;
    }

}
