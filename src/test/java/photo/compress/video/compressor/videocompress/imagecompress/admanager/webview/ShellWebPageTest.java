/*
 * Follows the agreement link in the launcher's consent text into the in-app web screen and checks
 * its set-up and its two clients. The link is found by locating the agreement string in the
 * spanned consent text and firing the clickable span at that spot. The intent this starts is
 * captured by ShellSupport and then used to build the web activity. URLs and progress values are
 * then fed straight to the shadow WebView's clients to check how loading and the progress bar
 * behave.
 */
package photo.compress.video.compressor.videocompress.imagecompress.admanager.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.momohe.acfun.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import talvaria.imagetotext.pdfscanner.camera.scanner.ShellSupport;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.TouTiaoSplashActivity;

/** The in-app web page opened from the launcher's agreement link, with its title in the action bar. */
@RunWith(RobolectricTestRunner.class)
public class ShellWebPageTest {
    @Before
    public void setUp() {
        // ShellSupport holds state across tests, so it is cleared before and after each one.
        ShellSupport.reset();
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
    }

    @Test
    public void agreementLinkOpensThePageInsideTheApp() {
        TouTiaoSplashActivity splash = Robolectric.buildActivity(TouTiaoSplashActivity.class).setup().get();
        TextView text = splash.findViewById(R.id.consent_text);
        Spanned spanned = (Spanned) text.getText();
        // the link that reads "User agreement"
        int at = spanned.toString().indexOf(splash.getString(R.string.ku));
        // The span covering the first character of that string is the link; onClick gets the text
        // view as its widget, as a real tap would pass it.
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        // ShellSupport returns the intent the link started, which then builds the web screen.
        Intent intent = ShellSupport.nextStarted();

        MWebActivity web = Robolectric.buildActivity(MWebActivity.class, intent).setup().get();
        assertTrue(web.getSupportActionBar().isShowing());
        // The action bar is shown and carries the link's title.
        assertEquals("User agreement", web.getSupportActionBar().getTitle().toString());
        ShadowWebView page = shadowOf(web.webView);
        assertEquals("https://config.example/appconfig/xy.html", page.getLastLoadedUrl());
        // JavaScript must be enabled for the page.
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());

        // http(s) links stay inside; other schemes are dropped
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://pages.example/next.html"));
        // Returning true while the last loaded URL changes shows the client loaded the link in
        // this same WebView.
        assertEquals("https://pages.example/next.html", page.getLastLoadedUrl());
        page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "mailto:someone@mail.example");
        // A non-web scheme leaves the last loaded URL unchanged; its return value is not checked.
        assertEquals("https://pages.example/next.html", page.getLastLoadedUrl());

        // progress follows the page to 80 %, then fills to 100 and the bar is hidden
        page.getWebChromeClient().onProgressChanged(web.webView, 40);
        // Below the 80 % mark the bar shows the page's own value.
        assertEquals(40, web.topProgress.progress);
        page.getWebChromeClient().onProgressChanged(web.webView, 90);
        // 90 is past 80, so the rise to 100 runs on main-looper posts; idling 5 s of looper time
        // lets it finish and hide the bar.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(100, web.topProgress.progress);
        assertEquals(View.INVISIBLE, web.topProgress.getVisibility());
    }
}
