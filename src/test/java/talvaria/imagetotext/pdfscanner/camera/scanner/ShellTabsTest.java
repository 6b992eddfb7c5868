/*
 * Checks the bottom tab bar of MainActivity: each tab button shows its tab host's root screen,
 * colours the selected label, and sets the status-bar colour for tabs 1 and 0. The second test
 * opens a second screen inside tab 1, taps that tab again and expects the host's stack to drop
 * back to the original root instance. Tab hosts are reached through their static act fields, which
 * ShellSupport clears around each test.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.camera.scan.SkinHelper;
import photo.compress.video.compressor.videocompress.imagecompress.PhotoVideoActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

/** The tab bar of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShellTabsTest {
    @Before
    public void setUp() {
        ShellSupport.reset();
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
    }

    /**
     * A tab host's visible screen is the current activity of its local activity manager.
     */
    private static Activity shown(BaseNavigationActivity tab) {
        return tab.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Labels report selection only through text colour, so the colour is read back.
     */
    private static int labelColor(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void eachTabShowsItsRootScreen() {
        MainActivity main = ShellSupport.startMain();
        // The selected-label colour is the b5 colour resource.
        int selected = main.getColor(R.color.b5);

        main.findViewById(R.id.x9).performClick();
        ShellSupport.idle();
        assertEquals(1, main.currentTab);
        assertTrue(shown(Tab1Main.act) instanceof AppsActivity);
        // Only the selected tab's label gets b5; the tab 0 label falls back to the skin's tab text
        // colour.
        assertEquals(selected, labelColor(main, R.id.xn));
        assertEquals(SkinHelper.getSkinValue(main, "color_text_tab"), labelColor(main, R.id.xm));
        // Tab 1 sets the status bar to lq, while tab 0 sets it to c3.
        assertEquals(main.getColor(R.color.lq), main.getWindow().getStatusBarColor());

        main.findViewById(R.id.x_).performClick();
        ShellSupport.idle();
        assertTrue(shown(Tab2Main.act) instanceof HtmlListActivity);
        assertEquals(selected, labelColor(main, R.id.text2));

        main.findViewById(R.id.xa).performClick();
        ShellSupport.idle();
        assertTrue(shown(Tab3Main.act) instanceof MyActivity);
        assertEquals(selected, labelColor(main, R.id.xo));
        // Moving on from tab 2 must take the selected colour off its label.
        assertNotEquals(selected, labelColor(main, R.id.text2));

        main.findViewById(R.id.x8).performClick();
        ShellSupport.idle();
        assertEquals(0, main.currentTab);
        assertTrue(shown(Tab0Main.act) instanceof PhotoVideoActivity);
        assertEquals(main.getColor(R.color.c3), main.getWindow().getStatusBarColor());
    }

    @Test
    public void tappingTheOpenTabGoesBackToItsRoot() {
        MainActivity main = ShellSupport.startMain();
        main.findViewById(R.id.x9).performClick();
        ShellSupport.idle();
        AppsActivity root = (AppsActivity) shown(Tab1Main.act);
        // A second AppsActivity is pushed onto tab 1's stack, giving two entries.
        Tab1Main.act.startActivity(AppsActivity.class, null);
        ShellSupport.idle();
        assertEquals(2, Tab1Main.act.mActivityList.size());

        // Tapping the tab that is already open pops the stack to its first entry, not just
        // re-showing the top.
        main.findViewById(R.id.x9).performClick();
        ShellSupport.idle();
        assertEquals(1, Tab1Main.act.mActivityList.size());
        // The root is the same instance as before, not a rebuilt screen.
        assertEquals(root, shown(Tab1Main.act));
    }
}
