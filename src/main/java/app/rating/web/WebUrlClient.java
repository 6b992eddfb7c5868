/*
 * Keeps link navigation inside the WebView: URLs starting with "http" load in the same view, and
 * any other URL is dropped.
 */
package app.rating.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;

public class WebUrlClient extends WebViewClient {

    public WebUrlClient(MWebActivity activity) {
        super();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        if (url.startsWith("http") || url.startsWith("https") ) {
            view.loadUrl(url);
        }
        // Returning true tells WebView the URL was handled here, so a link such as "tel:" goes
        // nowhere.
        return true;
    }

}
