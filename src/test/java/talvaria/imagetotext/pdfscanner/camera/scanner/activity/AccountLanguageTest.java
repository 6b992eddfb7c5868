/*
 * Checks language switching from the account tab: the f0 row opens a radio dialog, choosing an
 * index and confirming finishes the tab screen and starts a new MainActivity. The test builds that
 * MainActivity from the intent, opens tab 3 and reads the "me" label and the language row title,
 * which must be in the chosen language. It switches twice, the second time from the new tab 3
 * screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.Tab3Main;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogRadio;

/** Picking a language restarts the app in it: tab bar and tab 3 show the new language. */
@RunWith(RobolectricTestRunner.class)
public class AccountLanguageTest {

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    /** Picks a language on tab 3 and starts the MainActivity that the app asks for. */
    private static MainActivity choose(MyActivity my, int index) {
        // Clicking a list item only marks the choice; the ff button confirms it.
        my.findViewById(R.id.f0).performClick();
        DialogRadio dialog = (DialogRadio) ShadowDialog.getLatestDialog();
        dialog.listView.performItemClick(null, index, index);
        dialog.findViewById(R.id.ff).performClick();
        // Confirming finishes the old screen, so the app can restart with the new configuration.
        assertTrue(my.isFinishing());
        Intent next = AccountSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The next MainActivity is built from the exact intent the app started, so it runs with
        // any extras that intent carries.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The tab bar's "me" label and tab 3's language row, as shown. */
    private static String texts(MainActivity main) {
        // x9 selects tab 3 in the new MainActivity, and idling lets its root screen start before
        // the row is read.
        main.findViewById(R.id.xa).performClick();
        AccountSupport.idle();
        ViewGroup row = Tab3Main.act.getLocalActivityManager().getCurrentActivity().findViewById(R.id.f0);
        // The returned text joins the tab label and the row's first child, for example
        // "Ich/Sprache".
        return ((TextView) main.findViewById(R.id.xo)).getText() + "/" + ((TextView) row.getChildAt(0)).getText();
    }

    @Test
    public void germanThenFrenchRestartTheAppInThatLanguage() {
        MyActivity my = (MyActivity) AccountSupport.openTab3();
        // the current language (English) is preselected
        my.findViewById(R.id.f0).performClick();
        // selectedIndex 1 is the preselected entry when the dialog opens.
        assertEquals(1, ((DialogRadio) ShadowDialog.getLatestDialog()).selectedIndex);

        // Index 3 gives German and index 2 French, as the expected texts show.
        MainActivity german = choose(my, 3);
        assertEquals("Ich/Sprache", texts(german));
        // The first switch finished the old tab screen, so the second pick starts from the tab 3
        // screen of the new MainActivity.
        MainActivity french = choose((MyActivity) Tab3Main.act.getLocalActivityManager().getCurrentActivity(), 2);
        assertEquals("Moi/Langue", texts(french));
    }
}
