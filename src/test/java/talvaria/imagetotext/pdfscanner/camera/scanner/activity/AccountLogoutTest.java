/*
 * Checks the sign-out row f9 on the account tab: the cancel button de of its dialog leaves the
 * stored login unchanged, while the confirm button ff clears openid only. After confirming, the
 * name view shows the logged-out text and the sign-out row is hidden.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;

/** Signing out clears only the openid. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    @Test
    public void confirmSignsOut() {
        // The stored login makes the sign-out row usable; nickname is seeded with the same value
        // so the later check can show it is kept.
        AccountSupport.settings().edit().putString("openid", "13800000000").putString("nickname", "13800000000").commit();
        MyActivity my = (MyActivity) AccountSupport.openTab3();
        my.findViewById(R.id.f9).performClick();
        // de is the cancel button, so openid must survive.
        ShadowDialog.getLatestDialog().findViewById(R.id.de).performClick();
        assertEquals("13800000000", AccountSupport.settings().getString("openid", ""));

        my.findViewById(R.id.f9).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ff).performClick();
        // The default here is null, so reading "" proves openid was overwritten with an empty
        // string rather than removed.
        assertEquals("", AccountSupport.settings().getString("openid", null));
        // Only openid is cleared; nickname keeps its value.
        assertEquals("13800000000", AccountSupport.settings().getString("nickname", ""));
        assertEquals(my.getString(R.string.kq), ((TextView) my.findViewById(R.id.yn)).getText().toString());
        // With openid empty the sign-out row goes away.
        assertEquals(View.GONE, my.findViewById(R.id.f9).getVisibility());
    }
}
