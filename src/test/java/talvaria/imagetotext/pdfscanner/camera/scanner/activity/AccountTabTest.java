/*
 * Checks the account tab's fixed rows and both login states. Logged out, it expects version 1.0,
 * the contact address, the kq name text, the pw avatar and five hidden rows. After openid and
 * nickname are written and refreshSettingsViews is called, it expects the nickname, the zv text, a
 * visible sign-out row, a still hidden hb row, and no intent from the update row.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;

/** The account tab shows the version and the login state. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    @Test
    public void tab3ShowsVersionAndLoginState() {
        Activity my = AccountSupport.openTab3();
        assertTrue(my instanceof MyActivity);
        // The version label reads 1.0 in the test build.
        assertEquals("1.0", ((TextView) my.findViewById(R.id.yo)).getText().toString());
        assertEquals("support@vendor.example", ((TextView) my.findViewById(R.id.x4)).getText().toString());
        assertEquals(my.getString(R.string.kq), ((TextView) my.findViewById(R.id.yn)).getText().toString());
        assertEquals(R.drawable.pw, shadowOf(((android.widget.ImageView) my.findViewById(R.id.n9)).getDrawable()).getCreatedFromResId());
        // All five rows start hidden when no openid is stored.
        for (int id : new int[]{R.id.f9, R.id.h_, R.id.hb, R.id.x7, R.id.qq}) {
            assertEquals(View.GONE, my.findViewById(id).getVisibility());
        }

        AccountSupport.settings().edit().putString("openid", "ann@mail.example").putString("nickname", "Ann").commit();
        ((MyActivity) my).refreshSettingsViews();
        assertEquals("Ann", ((TextView) my.findViewById(R.id.yn)).getText().toString());
        // The ym line switches to the zv string once a user is stored.
        assertEquals(my.getString(R.string.zv), ((TextView) my.findViewById(R.id.ym)).getText().toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.f9).getVisibility());
        // The login and VIP rows stay hidden, and the update row has no link to open.
        assertEquals(View.GONE, my.findViewById(R.id.hb).getVisibility());
        // Clicking ha starts nothing, so the queue stays empty.
        my.findViewById(R.id.ha).performClick();
        assertEquals(null, AccountSupport.nextStarted());
    }
}
