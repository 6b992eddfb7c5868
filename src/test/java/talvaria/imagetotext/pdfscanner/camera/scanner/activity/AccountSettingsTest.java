/*
 * Checks the four setting switches and the default filter picker on the account tab. Each switch
 * click writes 1 to its key in user_settings and swaps its icon, and a second click writes 0. The
 * filter row opens a radio dialog, and the chosen index is saved under goto_color and shown as the
 * row's label.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogRadio;

/** The setting switches and the default filter. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    /**
     * Returns the drawable resource id the icon was last set from, so the test can compare it with
     * on and off icons.
     */
    private static int icon(MyActivity my, int id) {
        return shadowOf(((ImageView) my.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesFlipAndFilterIsSaved() {
        MyActivity my = (MyActivity) AccountSupport.openTab3();
        // keys and ids are paired by index: switch gg writes auto_syn, g4 hilight, di
        // camera_image_clip, and e4 goto_edit.
        String[] keys = {"auto_syn", "hilight", "camera_image_clip", "goto_edit"};
        int[] ids = {R.id.gg, R.id.g4, R.id.di, R.id.e4};
        for (int i = 0; i < ids.length; i++) {
            my.findViewById(ids[i]).performClick();
            // Each key starts unset, read with default 0, so a value of 1 shows the first click
            // turned it on.
            assertEquals(1, AccountSupport.settings().getInt(keys[i], 0));
        }
        // An enabled switch normally shows ir.
        assertEquals(R.drawable.ir, icon(my, R.id.gg));
        // the crop switch shows its icons the other way round
        assertEquals(R.drawable.iq, icon(my, R.id.di));
        my.findViewById(R.id.gg).performClick();
        // The default of -1 makes sure 0 was actually written on the second click.
        assertEquals(0, AccountSupport.settings().getInt("auto_syn", -1));
        assertEquals(R.drawable.iq, icon(my, R.id.gg));

        // dk opens the filter dialog, whose title must be the string ke.
        my.findViewById(R.id.dk).performClick();
        DialogRadio dialog = (DialogRadio) ShadowDialog.getLatestDialog();
        assertEquals(my.getString(R.string.ke), ((TextView) dialog.findViewById(R.id.yj)).getText().toString());
        // Index 3 is chosen and then confirmed with ff; the index is stored as is, so goto_color
        // becomes 3.
        dialog.listView.performItemClick(null, 3, 3);
        dialog.findViewById(R.id.ff).performClick();
        assertEquals(3, AccountSupport.settings().getInt("goto_color", 0));
        // The row label xw then shows string f6 for that choice.
        assertEquals(my.getString(R.string.f6), ((TextView) my.findViewById(R.id.xw)).getText().toString());
    }
}
