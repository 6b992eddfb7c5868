/*
 * A span whose tap opens a web page from the Login activity, passing the page heading and address
 * as the "title" and "url" extras.
 */
package app.scanner.misc.login;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import app.camera.scan.ScanConfig;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.login.Login;

import com.momohe.acfun.R;

/**
 * Clickable span that opens ScanConfig.SCAN_PAGE_URL in MWebActivity; it differs from
 * UserAgreementSpan only in title and URL.
 */
public class PrivacyPolicySpan extends ClickableSpan {
    public final Login login;

    public PrivacyPolicySpan(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(login, MWebActivity.class);
        // The title string is looked up at click time, so it follows the current language.
        intent.putExtra("title",login.getString(R.string.kv));
        intent.putExtra("url", ScanConfig.SCAN_PAGE_URL);
        login.startActivity(intent);
    }

}
