/*
 * Tests the launcher, TouTiaoSplashActivity, against LocalServer, which serves the JSON file named
 * by the scanner.config property. On a first start it shows a consent text with two links.
 * Agreeing stores privacy_agreed as 1 in user_settings, loads the remote config into ScanConfig,
 * starts TouTiaoSplashActivity2 and then MainActivity, and closes. Disagreeing closes without
 * storing consent or starting anything. Later starts skip consent, fall back to defaults when the
 * server answers 404, and use the adConfig rules to set AdFlags.adEnabled, which decides whether
 * the ad page is started.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.splash.AdFlags;
import app.ads.splash.AgreementSpan;
import app.camera.scan.ScanConfig;
import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;
import server.LocalServer;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.ShellSupport;

/** The launcher's consent, remote config and hand-over to MainActivity and the splash-ad page. */
@RunWith(RobolectricTestRunner.class)
public class ShellLaunchTest {
    /**
     * A fresh temp file for each test. Its contents are what the server returns as config, and
     * deleting it makes the server answer 404.
     */
    private File config;

    @Before
    public void setUp() throws Exception {
        ShellSupport.reset();
        LocalServer.start(0);
        System.setProperty("scanner.server", LocalServer.baseUrl());
        config = File.createTempFile("appconfig", ".json");
        // The launcher reads the server address and the config file from system properties, so
        // both are set before any activity is built.
        System.setProperty("scanner.config", config.getPath());
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
        config.delete();
    }

    /**
     * Returns 0 when the key has never been written, meaning the user has not agreed.
     */
    private int agreed() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_settings", Context.MODE_PRIVATE)
                .getInt("privacy_agreed", 0);
    }

    @Test
    public void consentLinksThenAcceptLoadsConfigAndStartsMain() throws Exception {
        // Each ocr key is expected to land in one ScanConfig field: vip_text 7 in MODE_CAPTURE,
        // vip_excel 3 in MODE_PREVIEW, vip_pdf_word 4 in MODE_CROP, vip_batch_count 25 in
        // MAX_IMAGES.
        Files.write(config.toPath(), "{\"ocr\":{\"vip_text\":7,\"vip_excel\":3,\"vip_pdf_word\":4,\"vip_batch_count\":25}}".getBytes());
        TouTiaoSplashActivity splash = Robolectric.buildActivity(TouTiaoSplashActivity.class).setup().get();
        TextView text = splash.findViewById(R.id.consent_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two ClickableSpans are in the text, one of them an AgreementSpan.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // Each link is clicked and its web page is checked before the next, since nextStarted
            // takes started intents one at a time in order.
            link.onClick(text);
            Intent web = ShellSupport.nextStarted();
            assertEquals(MWebActivity.class.getName(), web.getComponent().getClassName());
            boolean agreement = link instanceof AgreementSpan;
            // The AgreementSpan opens MWebActivity with one string resource as title and
            // ScanConfig.SCAN_PAGE_URL; the other link opens it with the other title and a fixed
            // config page.
            assertEquals(splash.getString(agreement ? R.string.kv : R.string.ku), web.getStringExtra("title"));
            assertEquals(agreement ? ScanConfig.SCAN_PAGE_URL : "https://config.example/appconfig/xy.html",
                    web.getStringExtra("url"));
        }

        splash.findViewById(R.id.consent_agree).performClick();
        // The config loads in the background, so the test waits for the launcher to close before
        // checking the stored values.
        ShellSupport.await(splash::isFinishing);
        assertEquals(1, agreed());
        assertEquals(7, ScanConfig.MODE_CAPTURE);
        assertEquals(3, ScanConfig.MODE_PREVIEW);
        assertEquals(4, ScanConfig.MODE_CROP);
        assertEquals(25, ScanConfig.MAX_IMAGES);
        // The ad page is started before MainActivity, and both are taken from the queue in that
        // order.
        assertEquals(TouTiaoSplashActivity2.class.getName(), ShellSupport.nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), ShellSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesWithoutStartingTheApp() {
        TouTiaoSplashActivity splash = Robolectric.buildActivity(TouTiaoSplashActivity.class).setup().get();
        splash.findViewById(R.id.consent_disagree).performClick();
        ShellSupport.idle();
        assertTrue(splash.isFinishing());
        assertEquals(0, agreed());
        // Disagreeing starts no activity at all.
        assertNull(ShellSupport.nextStarted());
    }

    @Test
    public void laterStartsSkipConsentAndApplyTheConfigRules() throws Exception {
        // commit writes at once, so the launcher sees the earlier consent when it is built on the
        // next lines.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_settings", Context.MODE_PRIVATE)
                .edit().putInt("privacy_agreed", 1).commit();
        // no config file: the server answers 404 and the defaults stay
        config.delete();
        TouTiaoSplashActivity splash = Robolectric.buildActivity(TouTiaoSplashActivity.class).setup().get();
        // With consent already stored, the consent layout is never inflated.
        assertNull(splash.findViewById(R.id.consent_text));
        ShellSupport.await(splash::isFinishing);
        // With a 404 the defaults stay: MODE_CAPTURE 2, MAX_IMAGES 10, and ads switched on.
        assertEquals(2, ScanConfig.MODE_CAPTURE);
        assertEquals(10, ScanConfig.MAX_IMAGES);
        assertTrue(AdFlags.adEnabled);
        // The splash-ad page comes over MainActivity (started last) and closes on the "no ad" answer
        Intent ad = ShellSupport.nextStarted();
        assertEquals(TouTiaoSplashActivity2.class.getName(), ad.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), ShellSupport.nextStarted().getComponent().getClassName());
        // The ad page is built from the captured intent and closes after idle, because no ad
        // comes.
        TouTiaoSplashActivity2 adPage = Robolectric.buildActivity(TouTiaoSplashActivity2.class, ad).setup().get();
        ShellSupport.idle();
        assertTrue(adPage.isFinishing());

        // a listed 1.0.1 is another version than this 1.0
        Files.write(config.toPath(), "{\"adConfig\":{\"not_show_ad_version\":\"1.0.1\",\"not_show_ad_channel\":\"oppo\"}}".getBytes());
        // The same config file is rewritten, so this start reads an adConfig whose version list
        // does not name the running version; ads stay on and the ad page is still started.
        TouTiaoSplashActivity other = Robolectric.buildActivity(TouTiaoSplashActivity.class).setup().get();
        ShellSupport.await(other::isFinishing);
        assertTrue(AdFlags.adEnabled);
        assertEquals(TouTiaoSplashActivity2.class.getName(), ShellSupport.nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), ShellSupport.nextStarted().getComponent().getClassName());

        // ads off for this version on the oppo channel
        Files.write(config.toPath(), "{\"adConfig\":{\"not_show_ad_version\":\"0.9,1.0\",\"not_show_ad_channel\":\"oppo\"}}".getBytes());
        // Now the comma-separated version list names the running version and the channel matches,
        // so adEnabled turns false.
        TouTiaoSplashActivity again = Robolectric.buildActivity(TouTiaoSplashActivity.class).setup().get();
        ShellSupport.await(again::isFinishing);
        assertFalse(AdFlags.adEnabled);
        assertEquals(MainActivity.class.getName(), ShellSupport.nextStarted().getComponent().getClassName());
        // With ads off only MainActivity is started: the null shows that no ad page followed.
        assertNull(ShellSupport.nextStarted());
    }
}
