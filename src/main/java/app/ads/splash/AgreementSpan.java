/*
 * Clickable text span that, when tapped, opens the in-app web activity showing the page at
 * ScanConfig.SCAN_PAGE_URL, titled with a string resource.
 */
package app.ads.splash;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import app.camera.scan.ScanConfig;
import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.TouTiaoSplashActivity;

import com.momohe.acfun.R;

public class AgreementSpan extends ClickableSpan {
    public final TouTiaoSplashActivity activity;

    public AgreementSpan(TouTiaoSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The stored activity is both the Intent's context and the launcher, so the span keeps a
        // strong reference to it for as long as the span lives.
        Intent intent = new Intent(activity, MWebActivity.class);
        intent.putExtra("title", activity.getString(R.string.kv));
        intent.putExtra("url", ScanConfig.SCAN_PAGE_URL);
        activity.startActivity(intent);
    }
}
