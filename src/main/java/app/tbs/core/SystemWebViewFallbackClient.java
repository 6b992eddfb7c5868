/*
 * Passes Android's system WebViewClient callbacks on to a Tencent X5 WebView held in the public
 * webView field. Most callbacks begin by calling into that X5 view. The two URL-override methods
 * do so only for a non-null URL whose check on the view returns false, and return true otherwise.
 * onPageFinished alone carries its own logic. The first time it finds a DownloadSettings instance,
 * it sets systemWebviewForceUsed, rewrites two keys in the settings properties file and records
 * the write in the static forcedResult, so later finishes in any instance skip it.
 */
package app.tbs.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import app.download.task.DownloadSettings;
import app.util.ReflectUtil;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.Properties;

/**
 * 系统WebView客户端，关联一个X5 WebView
 */
@SuppressLint({"NewApi", "Override"})
public class SystemWebViewFallbackClient extends WebViewClient {

    // 设置已写入文件后的标志
    public static String forcedResult;

    // 关联的X5 WebView
    public WebView webView;


    /**
     * 构造函数，初始化系统WebView客户端
     *
     * @param webView 关联的WebView实例
     */
    public SystemWebViewFallbackClient(WebView webView) {
        // Most callbacks dereference this field without a check, so the view must be non-null
        // before this client is attached to a system view.
        this.webView = webView;
    }

    /**
     * 拦截URL请求
     */
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        // 获取请求URL
        String url = null;
        // Both the request and its URI are null-checked, so either being null leaves url null and
        // the method returns true.
        if (request != null && request.getUrl() != null) {
            url = request.getUrl().toString();
        }
        // Returning true tells the system view not to load the URL itself. That happens for a null
        // URL or when the X5 view's check returns true; only other URLs reach the branch below.
        if (url != null && !webView.OooO(url)) {
            webView.OooO00o();
            // 读取请求详细信息
            if (Build.VERSION.SDK_INT >= 24) {
                // Limited to API 24 and up, where WebResourceRequest gained isRedirect; the value
                // is fetched by name through ReflectUtil instead of being called directly.
                Object isRedirect = ReflectUtil.getValue(request, "isRedirect");
                if (isRedirect instanceof Boolean) {
                    ((Boolean) isRedirect).booleanValue();
                }
            }

            request.getUrl().toString();
            request.isForMainFrame();
            request.hasGesture();
            request.getMethod();
            request.getRequestHeaders();
            throw null;
        }
        return true;
    }

    /**
     * 拦截URL请求 @param view 当前的 WebView 对象 @param url 要加载的 URL
     */
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // The deprecated String overload applies the same rule: true for a null URL or when the
        // view's check returns true.
        if (url != null && !webView.OooO(url)) {
            webView.OooO00o();
            throw null;
        }
        return true;
    }


    /**
     * 页面开始加载时的回调
     */
    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 页面加载完成时的回调
     */
    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        // 仅在第一次加载完成时写入设置
        if (SystemWebViewFallbackClient.forcedResult == null) {
            // 获取应用设置
            DownloadSettings settings = null;
            // Reads the shared instance under the DownloadSettings class monitor. A null instance
            // skips the write and leaves forcedResult unset, so a later page finish tries again.
            synchronized (DownloadSettings.class) {
                settings = DownloadSettings.instance;
            }
            // 更新设置
            if (settings != null) {
                // Set in memory before the file is written, so the stored
                // result_systemWebviewForceUsed value reads true.
                settings.systemWebviewForceUsed = true;
                // 保存设置文件
                BufferedInputStream input = null;
                Properties properties = null;
                BufferedOutputStream output = null;
                File settingsFile = null;
                Throwable error = null;
                // A failure to locate the file is kept in error rather than thrown. This skips the
                // read and write below but still reaches the logging and closing steps.
                try {
                    // 获取设置文件
                    settingsFile = settings.getSettingsFile();
                } catch (final Throwable e) {
                    error = e;
                }
                if (error == null) {
                    // 文件为空时异常直接向外抛出
                    Objects.requireNonNull(settingsFile);
                    try {
                        // 读取设置文件
                        input = new BufferedInputStream(new FileInputStream(settingsFile));
                        // 加载设置文件
                        properties = new Properties();
                        // The file must be loaded before the output stream opens, because
                        // FileOutputStream truncates it. Keys other than the two set below survive
                        // the round trip. For example, a file holding a=1 and
                        // setting_forceUseSystemWebview=false is rewritten as a=1,
                        // setting_forceUseSystemWebview set to the current in-memory value, and
                        // result_systemWebviewForceUsed=true.
                        properties.load(input);
                        // 更新设置
                        properties.setProperty("setting_forceUseSystemWebview",
                                Boolean.toString(settings.settingForceUseSystemWebview));
                        properties.setProperty("result_systemWebviewForceUsed",
                                Boolean.toString(settings.systemWebviewForceUsed));
                        // 写入设置文件
                        output = new BufferedOutputStream(new FileOutputStream(settingsFile));
                        properties.store(output, null);
                    } catch (final Throwable e) {
                        // Read, parse and write failures share the same error slot as the lookup
                        // failure.
                        error = e;
                    }
                }
                try {
                    // Errors are only printed, never rethrown. Control goes on to the closes and
                    // to setting forcedResult even when the write failed, so the write is tried
                    // once per found instance.
                    if (error != null) {
                        error.printStackTrace();
                    }
                } finally {
                    // Each stream closes in its own try, so a failing close does not skip the
                    // other. A stream that was never opened is still null here, and the exception
                    // from calling close on it is caught and printed as well.
                    try {
                        input.close();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        output.close();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // 标记设置已写入
                SystemWebViewFallbackClient.forcedResult = Boolean.toString(true);
            }
        }
        // Runs whether or not the settings block wrote anything, so every page finish reaches the
        // view's call and increments its field.
        webView.OooO00o();
        this.webView.o0000ooO++;
        throw null;
    }

    /**
     * 加载资源时的回调
     */
    @Override
    public void onLoadResource(android.webkit.WebView view, String url) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 页面内容即将可见时的回调
     */
    @Override
    public void onPageCommitVisible(android.webkit.WebView view, String url) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 当WebView无法加载页面时的回调
     */
    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                String failingUrl) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 当WebView加载资源出错时的回调
     */
    @Override
    public void onReceivedError(android.webkit.WebView view, WebResourceRequest request,
                                WebResourceError error) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 当WebView收到HTTP错误响应时的回调
     * 
     * @param view WebView实例
     * @param request 请求详细信息
     * @param errorResponse HTTP错误响应
     */
    @Override
    public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 当WebView重定向次数过多时的回调
     */
    @Override
    public void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg,
                                   Message continueMsg) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 需要重新提交表单时的回调
     */
    @Override
    public void onFormResubmission(android.webkit.WebView view, Message dontResend,
                                   Message resend) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 更新访问历史时的回调
     */
    @Override
    public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 收到HTTP认证请求时的回调
     */
    @Override
    public void onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler,
                                          String host, String realm) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 当WebView接收到登录请求时的回调
     */
    @TargetApi(12)
    @Override
    public void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account,
                                       String args) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 当WebView需要客户端证书时的回调
     */
    @Override
    public void onReceivedClientCertRequest(android.webkit.WebView view, ClientCertRequest request) {
        webView.OooO00o();
        throw null;
    }

    // 处理SSL错误
    @TargetApi(8)
    @Override
    public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler,
                                   SslError error) {
        webView.OooO00o();
        throw null;
    }

    /**
     * WebView渲染进程结束时的回调
     */
    @Override
    public boolean onRenderProcessGone(android.webkit.WebView view, RenderProcessGoneDetail detail) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 当WebView接收到未处理的键盘事件时的回调
     */
    @Override
    public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 缩放比例变化时的回调
     */
    @Override
    public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
        webView.OooO00o();
        throw null;
    }

    /**
     * 拦截WebView的资源请求
     * 
     * @param view WebView实例
     * @param request 资源请求详细信息
     * @return 请求为空时返回null
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                      WebResourceRequest request) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Returning null follows the WebViewClient contract that lets the system view load the
        // resource itself.
        if (request == null) {
            return null;
        }
        // Gated on API 24 for the same isRedirect lookup as in shouldOverrideUrlLoading.
        if (sdkVersion >= 24) {
            Object object = ReflectUtil.getValue(request, "isRedirect");
            if (object instanceof Boolean) {
                ((Boolean) object).booleanValue();
            }
        }

        request.getUrl().toString();
        request.isForMainFrame();
        request.hasGesture();
        request.getMethod();
        request.getRequestHeaders();
        throw null;
    }

    /**
     * 拦截WebView的资源请求
     * 
     * @param view WebView实例
     * @param url 请求的URL
     */
    @TargetApi(11)
    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        throw null;
    }

    /**
     * 决定是否由应用处理键盘事件
     */
    @Override
    public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
        webView.OooO00o();
        throw null;
    }
}
