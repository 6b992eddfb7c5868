/*
 * Counts MainActivity launches in the spUtils preferences and shows a star-rating dialog on the
 * launch that raises review_count from 3 to 4. The single test launches three times, then checks
 * that confirming with no stars keeps the dialog open and that a 4-star rating closes it, shows a
 * thank-you toast and sets review_finish. Three more launches then show no dialog and leave the
 * count at 4.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RatingBar;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rating prompt on every third launch of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShellRatingTest {
    @Before
    public void setUp() {
        ShellSupport.reset();
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
    }

    /**
     * The prompt's counter and finished flag are stored in this private preferences file, not in
     * user_settings.
     */
    private static SharedPreferences spUtils() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    @Test
    public void thirdLaunchAsksAndARatingEndsThePrompt() {
        ShellSupport.startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShellSupport.startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // After two launches the stored count is 3, and neither launch showed a dialog.
        assertEquals(3, spUtils().getInt("review_count", 0));

        MainActivity third = ShellSupport.startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The launch that shows the prompt also moves the count from 3 to 4.
        assertEquals(4, spUtils().getInt("review_count", 0));

        // no stars: the bar shakes and the prompt stays
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        // The finished flag stays false, so an unrated prompt would not end the cycle.
        assertFalse(spUtils().getBoolean("review_finish", false));

        ((RatingBar) dialog.findViewById(R.id.tk)).setRating(4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted dismissal and toast before they are checked.
        ShellSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(third.getString(R.string.thank_star), ShadowToast.getTextOfLatestToast());
        assertTrue(spUtils().getBoolean("review_finish", false));

        // never again, and the count stops
        ShadowAlertDialog.reset();
        for (int i = 0; i < 3; i++) {
            ShellSupport.startMain();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With review_finish set, three launches leave the count at 4 instead of raising it to 7.
        assertEquals(4, spUtils().getInt("review_count", 0));
    }
}
