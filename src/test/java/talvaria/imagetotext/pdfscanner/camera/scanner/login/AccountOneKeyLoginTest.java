/*
 * Tests what clicking f7 on Login does when the test has not set SecVerify.simNumber and when it
 * has. openLogin opens the third tab, clicks hb, builds Login from the intent that click started
 * and checks the agreement box so the click is not refused. With no number set, the next started
 * screen is LoginPhone and no openid is stored. With a number set, Login finishes and stores that
 * number as openid and nickname.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.mob.secverify.SecVerify;
import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;

/** One-key login falls back to phone login without a SIM; a carrier token signs in. */
// the WeChat SDK classes carry no stack map frames: Robolectric instruments them so they verify
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class AccountOneKeyLoginTest {

    @Before
    public void setUp() throws Exception {
        AccountSupport.startServer();
    }

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    private Login openLogin() {
        AccountSupport.openTab3().findViewById(R.id.hb).performClick();
        Login login = Robolectric.buildActivity(Login.class, AccountSupport.nextStarted()).setup().get();
        // Checked after setup, before any click, so f7 passes the agreement gate in both tests.
        login.agreeCheckBox.setChecked(true);
        return login;
    }

    @Test
    public void noSimOpensPhoneLogin() {
        Login login = openLogin();
        login.findViewById(R.id.f7).performClick();
        AccountSupport.idle();
        Intent next = AccountSupport.nextStarted();
        assertEquals(LoginPhone.class.getName(), next.getComponent().getClassName());
        // The fallback to LoginPhone leaves Login open, unlike the carrier path below, which is
        // awaited by its finishing.
        assertFalse(login.isFinishing());
        assertEquals("", AccountSupport.settings().getString("openid", ""));
    }

    @Test
    public void carrierTokenSignsIn() throws Exception {
        Login login = openLogin();
        // simNumber is a static field, so it must be set before the click; the same value is
        // expected as both openid and nickname.
        SecVerify.simNumber = "13900001111";
        login.findViewById(R.id.f7).performClick();
        AccountSupport.await(login::isFinishing);
        assertEquals("13900001111", AccountSupport.settings().getString("openid", ""));
        assertEquals("13900001111", AccountSupport.settings().getString("nickname", ""));
    }
}
