/*
 * Describes a web view through one interface. It exposes the underlying View, page state such as
 * URL, title, progress, favicon and content height, the X5 settings object, the SSL certificate
 * and a bridge host. It also offers setters for listeners, tokens, handles and display options.
 * Nested types supply a find-result callback, a hit-test type holder and a legacy marker.
 */
package app.webview.ext;

import app.tbs.core.SearchBoxListener;
import app.webview.bridge.BridgeHost;

import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebSettings;

/**
 * 增强型WebView接口，包括SSL证书、桥接通信等功能
 */
public interface WebViewExt {

    public void setToken(ExtToken token);

    public void setExtHandle(ExtHandle extHandle);

    public View getView();

    public String getTitle();

    public void setCertificate(SslCertificate certificate);

    /**
     * The entry point to the BridgeHost contract for handles, tokens and named method calls.
     */
    public BridgeHost getBridgeHost();

    public SslCertificate getCertificate();

    public void setUserAgent(String userAgent);

    public Bitmap getFavicon();

    public String getOriginalUrl();

    public TypeInfo getHitTestResult();

    public void setTextZoomEnabled(boolean enabled);

    public void setFindListener(FindListener listener);

    /**
     * The parameter order is data, mimeType, encoding, historyUrl, baseUrl, with historyUrl before
     * baseUrl, unlike WebView.loadDataWithBaseURL, which takes baseUrl first.
     */
    public void setDataUrl(String data, String mimeType, String encoding, String historyUrl, String baseUrl);

    public void setNightModeEnabled(boolean enabled);

    public void setScrollbarStyle(int style);

    public int getContentHeight();

    public void setCacheEnabled(boolean enabled);

    public void setOverScrollMode(int overScrollMode);

    public int getProgress();

    public IX5WebSettings getSettings();

    public String getUrl();

    public void setSearchBoxListener(SearchBoxListener listener);

    // 设置密码保存
    @Deprecated
    public void setSavePasswordEnabled(final boolean save);

    @Deprecated
    public View getLegacyView();

    public void setLegacyHandle(LegacyHandle legacyHandle);

    public int getScrollY();

    public int getHeight();

    public void clearHistory();

    @Deprecated
    public float getScale();

    // 查找结果回调
    public static interface FindListener {

        public void onFindResultReceived(int activeMatchIndex,
                                         int numberOfMatches, boolean isDoneCounting);
    }

    public static class TypeInfo {
        /**
         * Returns 0 for any instance that does not override it.
         */
        public int getType() {
            return 0;
        }
    }

    @Deprecated
    public static interface LegacyHandle {
    }
}
