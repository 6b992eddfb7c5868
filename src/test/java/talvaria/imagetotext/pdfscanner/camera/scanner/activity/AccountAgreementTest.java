/*
 * Checks that the agreement row hf and the privacy row hh on the account tab each start
 * MWebActivity with a title string and a URL extra, the second URL coming from ScanConfig. There
 * is no setup method; the teardown reset is what leaves statics clean for the next test.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.camera.scan.ScanConfig;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;

/** The agreement and privacy rows open the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class AccountAgreementTest {

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    @Test
    public void rowsOpenWebPages() {
        // The account tab's root screen is reached through the support helper and cast to
        // MyActivity.
        MyActivity my = (MyActivity) AccountSupport.openTab3();
        my.findViewById(R.id.hf).performClick();
        Intent page = AccountSupport.nextStarted();
        assertEquals(MWebActivity.class.getName(), page.getComponent().getClassName());
        // The web page's title comes from the string resource ku, passed as the title extra.
        assertEquals(my.getString(R.string.ku), page.getStringExtra("title"));
        assertEquals("https://files.example/appconfig/xy.html", page.getStringExtra("url"));

        // Each click queues one intent, so nextStarted returns the privacy row's page.
        my.findViewById(R.id.hh).performClick();
        page = AccountSupport.nextStarted();
        assertEquals(MWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(my.getString(R.string.kv), page.getStringExtra("title"));
        // The privacy row uses the shared config URL instead of a literal.
        assertEquals(ScanConfig.SCAN_PAGE_URL, page.getStringExtra("url"));
    }
}
