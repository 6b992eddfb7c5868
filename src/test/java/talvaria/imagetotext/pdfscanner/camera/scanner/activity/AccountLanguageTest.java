package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogRadio;

/** A3: picking a language restarts the app in it. */
@RunWith(RobolectricTestRunner.class)
public class AccountLanguageTest {

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    @Test
    public void chineseRestartsMainInChinese() {
        MyActivity my = (MyActivity) AccountSupport.openTab3();
        my.findViewById(R.id.f0).performClick();
        DialogRadio dialog = (DialogRadio) ShadowDialog.getLatestDialog();
        // the current language (English) is preselected
        assertEquals(1, dialog.selectedIndex);
        dialog.listView.performItemClick(null, 0, 0);
        dialog.findViewById(R.id.ff).performClick();

        assertTrue(my.isFinishing());
        Intent next = AccountSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("中文", restarted.getString(R.string.h_));
    }
}
