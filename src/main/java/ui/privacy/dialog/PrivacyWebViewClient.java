/*
 * Keeps link navigation on the privacy page inside the WebView. It also hides the activity's
 * o0000oOo widget once a page finishes, which pairs with PrivacyChromeClient showing and advancing
 * it. Load errors go straight to the base class.
 */
package ui.privacy.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.chinatelecom.account.sdk.ui.PrivacyWebviewActivity;

/**
 * 隐私协议Html展示WebViewClient
 */
public class PrivacyWebViewClient extends WebViewClient {
    // 隐私协议内容页面Activity
    public final PrivacyWebviewActivity activity;

    /**
     * 持有隐私协议内容页面Activity
     *
     * @param activity PrivacyWebviewActivity
     */
    public PrivacyWebViewClient(PrivacyWebviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != activity.o0000oOo) {
            // INVISIBLE keeps the widget's layout space, unlike GONE, so the page does not shift
            // when it hides.
            activity.o0000oOo.setVisibility(View.INVISIBLE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets this WebView load each clicked link itself instead of handing it to
        // another app.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
