/*
 * Tests, under Robolectric, registering an e-mail account and then signing in with it, across the
 * Login, LoginEmail and LoginEmailReg screens. Each screen is built from the intent returned by
 * AccountSupport.nextStarted() right after the click before it, so the screens must be built in
 * the order they were started. Registration has to succeed first, because the sign-in steps reuse
 * its address and password. Results are read from toast text through ShadowToast and from values
 * stored in AccountSupport.settings().
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;

/** E-mail registration and login against the account server. */
// the WeChat SDK classes carry no stack map frames: Robolectric instruments them so they verify
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class AccountEmailLoginTest {

    @Before
    public void setUp() throws Exception {
        AccountSupport.startServer();
    }

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    /**
     * The cast needs id to name an EditText in a's layout; a wrong id throws ClassCastException,
     * and an id missing from the layout throws NullPointerException.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerThenSignIn() throws Exception {
        // setup() takes Login through create, start and resume; the box is checked first because,
        // in the hub test, clicks with it unchecked start nothing.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.agreeCheckBox.setChecked(true);
        login.findViewById(R.id.f6).performClick();
        // Uses the intent started by the f6 click as LoginEmail's launch intent, so this must
        // follow that click directly.
        LoginEmail email = Robolectric.buildActivity(LoginEmail.class, AccountSupport.nextStarted()).setup().get();
        email.findViewById(R.id.fw).performClick();
        LoginEmailReg reg = Robolectric.buildActivity(LoginEmailReg.class, AccountSupport.nextStarted()).setup().get();

        // mismatched passwords are refused and the screen stays
        type(reg, R.id.oy, "ann@mail.example");
        // The two password fields differ on purpose, to reach the mismatch refusal.
        type(reg, R.id.p2, "secret1");
        type(reg, R.id.p3, "secret2");
        reg.findViewById(R.id.fw).performClick();
        // Waits on the toast text, not a fixed delay; the refusal must leave the screen open,
        // which the next line checks.
        AccountSupport.await(() -> "The passwords do not match".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        // Only the confirmation is retyped, because the address and first password keep their
        // text.
        type(reg, R.id.p3, "secret1");
        reg.findViewById(R.id.fw).performClick();
        // A finishing screen marks a successful registration; the toast is read only after that.
        AccountSupport.await(reg::isFinishing);
        assertEquals("Registered", ShadowToast.getTextOfLatestToast());

        // a wrong password is refused
        type(email, R.id.oy, "ann@mail.example");
        type(email, R.id.p2, "nope");
        // LoginEmail stayed open during registration, so the same activity is used for the
        // sign-in.
        email.findViewById(R.id.f5).performClick();
        AccountSupport.await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // The "" default makes a missing key and an empty stored value look the same; either one
        // means nothing was stored.
        assertEquals("", AccountSupport.settings().getString("openid", ""));

        type(email, R.id.p2, "secret1");
        email.findViewById(R.id.f5).performClick();
        AccountSupport.await(email::isFinishing);
        assertEquals("ann@mail.example", AccountSupport.settings().getString("openid", ""));
        assertEquals("ann@mail.example", AccountSupport.settings().getString("nickname", ""));
        assertEquals(0, AccountSupport.settings().getInt("livel", -1));
        // end_date is read with a null default, so this passes only when the key is stored as an
        // empty string, not when it is absent.
        assertEquals("", AccountSupport.settings().getString("end_date", null));
    }
}
