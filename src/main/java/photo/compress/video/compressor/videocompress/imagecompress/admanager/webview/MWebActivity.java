/*
 * Web page screen that loads the URL passed in the "url" intent extra and uses an optional "title"
 * extra as the window title. The web clients receive this activity so they can drive the top
 * progress bar. hideProgressBar fills the bar and fades it out.
 */
package photo.compress.video.compressor.videocompress.imagecompress.admanager.webview;

import app.rating.web.WebProgressClient;
import app.rating.web.WebUrlClient;
import app.rating.web.WebHideAnimationListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.webkit.WebView;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;

public class MWebActivity extends BaseActivity {
    public final static int RESULT_NONE     = 0;
    /** Progress handed to the listener when the fill animation ends. */
    public static int pendingValue = 100;

    public WebView webView;
    public HProgressBarLoading topProgress;
    public String url;
    public boolean progressHidden = false;

    public final void hideProgressBar() {
        // Jumps to a full bar, then fades the bar from opaque to transparent over 1000 ms.
        topProgress.setNormalProgress(100);
        AnimationSet set = new AnimationSet(this, null);

        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        set.addAnimation(anim);

        // The listener is given the activity so it can act on it when the fade ends.
        set.setAnimationListener(new WebHideAnimationListener(this));

        topProgress.startAnimation(set);
    }

    public void initWebView() {
        webView     = findViewById(R.id.webView);
        topProgress = findViewById(R.id.top_progress);
        url         = getIntent().getStringExtra("url");

        String titleStr = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(titleStr))
            setTitle(titleStr);

        // A missing or empty URL closes the screen at once with result 0, the same value as
        // RESULT_CANCELED.
        if(TextUtils.isEmpty(url)) {
            setResult(RESULT_NONE);
            finish();
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebChromeClient(new WebProgressClient(this));
            webView.setWebViewClient(new WebUrlClient(this));
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        initWebView();
    }
}
