package talvaria.imagetotext.pdfscanner.camera.scanner.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;

/** The login hub, reached from the account tab's login check; the agreement box gates it. */
// the WeChat SDK classes carry no stack map frames: Robolectric instruments them so they verify
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class AccountLoginHubTest {

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    @Test
    public void agreementGatesRoutesAndLoginClosesHub() {
        // signed out, the VIP row asks for login first
        AccountSupport.openTab3().findViewById(R.id.hb).performClick();
        Intent intent = AccountSupport.nextStarted();
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());

        ActivityController<Login> controller = Robolectric.buildActivity(Login.class, intent).setup();
        Login login = controller.get();
        for (int id : new int[]{R.id.f6, R.id.f7, R.id.f8}) {
            login.findViewById(id).performClick();
            assertNotNull(login.findViewById(R.id.qa).getAnimation());
            assertEquals(login.getString(R.string.m3), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            AccountSupport.idle();
            assertNull(AccountSupport.nextStarted());
        }

        // the agreement link opens the in-app page
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.zp)).getText();
        text.getSpans(7, 13, ClickableSpan.class)[0].onClick(login.agreementText);
        assertEquals("https://docs.scanner-app.example/appconfig/xy.html", AccountSupport.nextStarted().getStringExtra("url"));

        login.agreeCheckBox.setChecked(true);
        login.findViewById(R.id.f6).performClick();
        assertEquals(LoginEmail.class.getName(), AccountSupport.nextStarted().getComponent().getClassName());
        // WeChat is not installed: the request goes nowhere and nothing is stored
        login.findViewById(R.id.f8).performClick();
        assertNull(AccountSupport.nextStarted());
        assertEquals("", AccountSupport.settings().getString("openid", ""));

        controller.pause();
        assertFalse(login.isFinishing());
        AccountSupport.settings().edit().putString("openid", "ann@mail.example").commit();
        controller.resume();
        assertTrue(login.isFinishing());
    }
}
