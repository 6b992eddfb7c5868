/*
 * Robolectric tests of the back key on `MainActivity`. With nothing else open, back shows the exit
 * popup, whose native-ad slot stays empty and whose exit button has a listener. When the doc list
 * is in edit mode, back only leaves edit mode and shows no popup. `ShellSupport.reset` runs before
 * and after each test so static screen state does not carry between them.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

/** Back key in MainActivity: leave the doc list's edit mode, else the exit popup. */
@RunWith(RobolectricTestRunner.class)
public class ShellBackExitTest {
    @Before
    public void setUp() {
        ShellSupport.reset();
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
    }

    /**
     * Returns the most recent popup window the application shadow has seen, or null when none was
     * shown.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void backShowsTheExitPopupWithAnEmptyAdSlot() {
        MainActivity main = ShellSupport.startMain();
        main.onBackPressed();
        ShellSupport.idle();

        PopupWindow popup = latestPopup();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // the popup holds the native-ad view: no ad came (stand-in), the exit button is wired
        assertTrue(main.nativeAdView.isAttachedToWindow());
        // The `s7` view inside the popup is the same object the activity keeps as
        // `nativeAdContainer`.
        ViewGroup adSlot = main.nativeAdView.findViewById(R.id.s7);
        assertSame(adSlot, main.nativeAdContainer);
        // No children in the slot and no `expressAd` mean no ad was loaded into it.
        assertEquals(0, adSlot.getChildCount());
        assertNull(main.expressAd);
        android.view.View exit = main.nativeAdView.findViewById(R.id.hp);
        assertTrue(exit.hasOnClickListeners());
        // never tapped here: it ends the process
    }

    @Test
    public void backLeavesTheDocListEditModeFirst() {
        MainActivity main = ShellSupport.startMain();
        DocListActivity docs = Robolectric.buildActivity(DocListActivity.class).setup().get();
        ShellSupport.idle();
        // Edit mode is switched on directly, without a long-press.
        docs.setEditMode(true);

        main.onBackPressed();
        ShellSupport.idle();

        // Back only turns off edit mode: the list leaves it and no exit popup appears.
        assertFalse(docs.docListView.getEditMode());
        assertNull(latestPopup());
    }
}
