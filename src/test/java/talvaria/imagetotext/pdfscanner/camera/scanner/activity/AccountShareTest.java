/*
 * Checks that the share row g7 starts a chooser wrapping an ACTION_SEND intent whose text is the
 * share string px, two spaces and the download link.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;

/** Sharing the app offers its text and download link. */
@RunWith(RobolectricTestRunner.class)
public class AccountShareTest {

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    @Test
    public void shareOpensChooserWithLink() {
        MyActivity my = (MyActivity) AccountSupport.openTab3();
        // The started intent is the chooser, not the send intent itself.
        my.findViewById(R.id.g7).performClick();
        Intent chooser = AccountSupport.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is carried in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Exactly two spaces separate the text from the link.
        assertEquals(my.getString(R.string.px) + "  https://www.pgyer.com/saomiao", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
