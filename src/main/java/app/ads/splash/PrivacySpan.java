/*
 * Clickable text span that opens the in-app web activity titled with a string resource. It works
 * like AgreementSpan, except that the address is a constant here instead of being read from
 * ScanConfig.
 */
package app.ads.splash;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.TouTiaoSplashActivity;

import com.momohe.acfun.R;

public class PrivacySpan extends ClickableSpan {
    public final TouTiaoSplashActivity activity;

    public PrivacySpan(TouTiaoSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, MWebActivity.class);
        intent.putExtra("title", activity.getString(R.string.ku));
        // The address is fixed in code; AdFlags.privacyUrl is not read by this span.
        intent.putExtra("url", "https://config.example/appconfig/xy.html");
        activity.startActivity(intent);
    }
}
