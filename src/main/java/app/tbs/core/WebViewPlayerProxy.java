/*
 * Builds a ProxyWebViewBase subclass by handing the ExtToken to its constructor.
 */
package app.tbs.core;

import com.tencent.smtt.sdk.WebView;

import app.webview.base.ProxyWebViewBase;
import app.webview.ext.ExtToken;

public class WebViewPlayerProxy extends ProxyWebViewBase {

    public WebViewPlayerProxy(ExtToken extToken, WebView webView) {
        super(extToken);
    }
}
