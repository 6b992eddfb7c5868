/*
 * A span whose tap opens the fixed agreement page in MWebActivity. It passes string ku as the
 * "title" extra and the page address as the "url" extra, with the Login activity as context.
 */
package app.scanner.misc.login;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.login.Login;

import com.momohe.acfun.R;

public class UserAgreementSpan extends ClickableSpan {
    public final Login login;

    public UserAgreementSpan(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(login, MWebActivity.class);
        intent.putExtra("title",login.getString(R.string.ku));
        intent.putExtra("url", "https://docs.scanner-app.example/appconfig/xy.html");
        login.startActivity(intent);
    }

}
