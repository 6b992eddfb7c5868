/*
 * Drives the activity's o0000oOo widget from WebView load progress: it is made visible again while
 * progress is below 100, and it takes the new value once progress passes 10. Every step is skipped
 * when the widget is null. Hiding it at page end is done by PrivacyWebViewClient.onPageFinished.
 */
package ui.privacy.dialog;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.com.chinatelecom.account.sdk.ui.PrivacyWebviewActivity;

/**
 * 隐私协议Html展示WebChromeClient
 */
public class PrivacyChromeClient extends WebChromeClient {
    // 隐私协议内容页面Activity
    public final PrivacyWebviewActivity activity;

    /**
     * 持有隐私协议内容页面Activity
     *
     * @param activity PrivacyWebviewActivity
     */
    public PrivacyChromeClient(PrivacyWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Progress callbacks re-show the bar only while loading is still in progress.
        if (null != activity.o0000oOo) {
            // A callback at 100 never re-shows the widget, so a final progress report leaves a
            // hidden widget hidden.
            if (newProgress < 100 && activity.o0000oOo.getVisibility() != View.VISIBLE) {
                activity.o0000oOo.setVisibility(View.VISIBLE);
            }
            // Values of 10 or less are not applied: 5 leaves the previous value, while 50 sets 50
            // and postInvalidate queues a redraw.
            if (newProgress > 10) {
                activity.o0000oOo.setProgress(newProgress);
                activity.o0000oOo.postInvalidate();
            }
        }

    }
}
