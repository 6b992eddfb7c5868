/*
 * Tests phone login. prefixCodeAndSignIn reaches LoginPhone from Login's f7 click, picks a country
 * row in LoginPhoneNumList, asks for a code, is refused a wrong code and then signs in with the
 * code the SMSSDK stub recorded. invalidNumberIsRefused builds LoginPhone on its own and asks for
 * a code without typing a number. Each later screen is built from the intent
 * AccountSupport.nextStarted() returns after the click that started it, so those steps keep their
 * order.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;

/** Phone login with a country prefix and an SMS code (reached from the one-key fallback). */
// the WeChat SDK classes carry no stack map frames: Robolectric instruments them so they verify
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class AccountPhoneLoginTest {

    @Before
    public void setUp() throws Exception {
        AccountSupport.startServer();
    }

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    @Test
    public void prefixCodeAndSignIn() throws Exception {
        // Built with no intent, unlike the one-key test, which reaches Login through the third
        // tab.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.agreeCheckBox.setChecked(true);
        login.findViewById(R.id.f7).performClick();
        AccountSupport.idle();
        // The controller is kept so LoginPhone can be paused and resumed after the country list
        // closes.
        ActivityController<LoginPhone> controller = Robolectric.buildActivity(LoginPhone.class, AccountSupport.nextStarted()).setup();
        LoginPhone phone = controller.get();

        phone.findViewById(R.id.fe).performClick();
        LoginPhoneNumList list = Robolectric.buildActivity(LoginPhoneNumList.class, AccountSupport.nextStarted()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.qp);
        // Row 0 must read China; the row at position 6 is then clicked and expected to set +44.
        // performItemClick with a null view needs only the position.
        assertEquals("China", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.yj)).getText().toString());
        rows.performItemClick(null, 6, 0);
        assertTrue(list.isFinishing());
        // The prefix is checked only after LoginPhone has been paused and resumed, so the choice
        // from the list only has to be applied by the time onResume has run.
        controller.pause().resume();
        assertEquals("+44", ((TextView) phone.findViewById(R.id.y6)).getText().toString());

        ((EditText) phone.findViewById(R.id.p0)).setText("7700900123");
        phone.findViewById(R.id.dj).performClick();
        AccountSupport.await(() -> phone.getString(R.string.hp).equals(ShadowToast.getTextOfLatestToast()));
        // Once the button reads 59 the countdown is running; cancelling it stops further changes
        // to the button text during the rest of the test.
        AccountSupport.await(() -> "59".equals(phone.sendCodeButton.getText().toString()));
        phone.countdownTimer.cancel();

        // a wrong code is refused with the service's detail
        ((EditText) phone.findViewById(R.id.ox)).setText("x");
        phone.findViewById(R.id.f5).performClick();
        // The toast carries the detail text from the verification service, not a message of the
        // screen's own.
        AccountSupport.await(() -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());

        ((EditText) phone.findViewById(R.id.ox)).setText(SMSSDK.OooO00o.sentCodes.get("44 7700900123"));
        phone.findViewById(R.id.f5).performClick();
        AccountSupport.await(phone::isFinishing);
        // openid holds the number without its country prefix.
        assertEquals("7700900123", AccountSupport.settings().getString("openid", ""));
        // livel reads 0 after a phone sign-in, as it does after the e-mail sign-in.
        assertEquals(0, AccountSupport.settings().getInt("livel", -1));
    }

    @Test
    public void invalidNumberIsRefused() throws Exception {
        LoginPhone phone = Robolectric.buildActivity(LoginPhone.class).setup().get();
        // No number is typed before this click, so the request is refused.
        phone.findViewById(R.id.dj).performClick();
        AccountSupport.await(() -> "Please enter a valid phone number".equals(ShadowToast.getTextOfLatestToast()));
        // secondsLeft stays 0, because a refused number starts no countdown.
        assertEquals(0, phone.secondsLeft);
    }
}
