/*
 * Builds MainActivity, reaches the tab-0 home through Tab0Main.act's LocalActivityManager, and
 * clicks the view showing the settings text. It then checks that the main activity switched to tab
 * 3, which hosts MyActivity. tearDown resets AccountSupport and clears the static reference so the
 * next test starts fresh.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.Tab0Main;
import talvaria.imagetotext.pdfscanner.camera.scanner.Tab3Main;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

/** The photo home's settings button shows the account tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsEntryTest {

    @After
    public void tearDown() {
        AccountSupport.reset();
        // Otherwise the static field would keep this test's activity for later tests.
        Tab0Main.act = null;
    }

    @Test
    public void settingsOpensTab3() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity home = Tab0Main.act.getLocalActivityManager().getCurrentActivity();
        assertTrue(home instanceof PhotoVideoActivity);
        ArrayList<View> found = new ArrayList<>();
        // The first match is clicked; if no view shows the text, get(0) throws and the test fails.
        home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.settings), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Runs the posted work, so the tab switch has happened before the checks.
        AccountSupport.idle();
        assertEquals(3, main.currentTab);
        assertTrue(Tab3Main.act.getLocalActivityManager().getCurrentActivity() instanceof MyActivity);
    }
}
