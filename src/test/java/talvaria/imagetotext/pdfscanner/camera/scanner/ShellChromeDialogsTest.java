/*
 * Robolectric tests of what `BaseActivity` gives scanner screens and of the shared dialogs. One
 * test sets skin 1, opens the tools tab and checks the white light status bar, the skin background
 * colour and the loading dialog. The other opens five dialogs in turn, drives each one's controls,
 * and checks that every listener received the expected value, in order, in one list.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.camera.scan.SkinHelper;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogRadio;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShareText;

/** What every scanner screen gets from BaseActivity, and the shared dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ShellChromeDialogsTest {
    @Before
    public void setUp() {
        ShellSupport.reset();
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
    }

    /**
     * Starts the main screen, taps the `x9` tab and returns the activity that `Tab1Main`'s
     * `LocalActivityManager` is showing, cast to `AppsActivity`.
     */
    private static AppsActivity tools() {
        MainActivity main = ShellSupport.startMain();
        main.findViewById(R.id.x9).performClick();
        ShellSupport.idle();
        return (AppsActivity) Tab1Main.act.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void screensGetStatusBarSkinAndLoadingDialog() {
        // `commit` writes the skin number synchronously, so it is in place before `tools()`
        // creates the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_settings", Context.MODE_PRIVATE)
                .edit().putInt("skin_number", 1).commit();
        AppsActivity apps = tools();
        assertEquals(Color.WHITE, apps.getWindow().getStatusBarColor());
        // A white status bar with `SYSTEM_UI_FLAG_LIGHT_STATUS_BAR` set, so the bar's icons are
        // drawn dark on it.
        assertTrue((apps.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        View root = ((android.view.ViewGroup) apps.findViewById(android.R.id.content)).getChildAt(0);
        // The content root's background must equal skin 1's "color_background" value and must not
        // be white.
        assertEquals(SkinHelper.getSkinValue(apps, "color_background"), ((ColorDrawable) root.getBackground()).getColor());
        assertNotEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());

        // `contextHelper` is the loading dialog; the test shows and dismisses it directly.
        apps.contextHelper.show();
        assertTrue(apps.contextHelper.isShowing());
        apps.contextHelper.dismiss();
        assertFalse(apps.contextHelper.isShowing());
    }

    @Test
    public void dialogsHandTheChoiceToTheCaller() {
        tools();
        // The dialogs are built on the tab host activity, which `tools()` has just brought up.
        Context host = Tab1Main.act;
        List<String> got = new ArrayList<>();

        DialogCheck check = new DialogCheck(host);
        check.listener = new DialogCheck.DialogCheckListener() {
            public void onConfirm() {
                got.add("confirm");
            }

            public void onCancel() {
                got.add("cancel");
            }
        };
        check.setTitleText("Delete?");
        check.show();
        // Tapping `ff` calls `onConfirm` and closes the dialog.
        check.findViewById(R.id.ff).performClick();
        assertFalse(check.isShowing());

        DialogInputMore input = new DialogInputMore(host);
        // Two fields are added: the first prefilled with "old", the second empty.
        input.addItem("name", "old", 0);
        input.addItem("password", "", 0);
        input.listener = values -> got.add(String.join("|", values));
        input.show();
        LinearLayout fields = input.findViewById(R.id.pe);
        ((EditText) fields.getChildAt(1).findViewById(R.id.p6)).setText("secret");
        input.findViewById(R.id.ff).performClick();

        // The radio dialog starts with item 0 selected.
        DialogRadio radio = new DialogRadio(host, Arrays.asList("a", "b", "c"), 0);
        radio.listener = i -> got.add("radio " + i);
        radio.show();
        ShellSupport.idle();
        ListView list = radio.findViewById(R.id.qo);
        // `getView` supplies a row view so the click matches a real row; selecting row 2 and
        // tapping `ff` reports index 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        radio.findViewById(R.id.ff).performClick();

        DialogInk ink = new DialogInk(host);
        ink.listener = (text, color, size, alpha) -> got.add(text + " " + Integer.toHexString(color) + " " + alpha);
        ink.show();
        // After tapping `oc`, the text "Paid" is entered and seekbar `vu` is set to 50, which
        // arrives as alpha 0.5 when `dl` is tapped.
        ink.findViewById(R.id.oc).performClick();
        ((EditText) ink.findViewById(R.id.p6)).setText("Paid");
        ((SeekBar) ink.findViewById(R.id.vu)).setProgress(50);
        ink.findViewById(R.id.dl).performClick();

        DialogShareText share = new DialogShareText(host);
        share.listener = new DialogShareText.ShareTextListener() {
            public void onCancel() {
                got.add("txt");
            }

            public void onConfirm() {
                got.add("word");
            }
        };
        share.show();
        // Tapping `e6` calls `onConfirm`, recorded as "word".
        share.findViewById(R.id.e6).performClick();

        // The expected list follows the order of the taps above: one entry from each of the five
        // dialogs.
        assertEquals(Arrays.asList("confirm", "old|secret", "radio 2", "Paid ffe53935 0.5", "word"), got);
    }
}
