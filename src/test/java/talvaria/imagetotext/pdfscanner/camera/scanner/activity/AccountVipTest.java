/*
 * Checks that buying VIP requires a login and changes the stored level only when billing confirms
 * payment. Without openid the hb row starts Login; with one it starts VipActivity, which the test
 * builds from that intent. A first buy ends with "Payment not completed" and leaves livel 0 and
 * end_date empty. After LocalServer.paidUntil gets a date for the user, a second buy stores livel
 * 1 and that end date and shows it.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.momohe.acfun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;
import talvaria.imagetotext.pdfscanner.camera.scanner.AccountSupport;
import talvaria.imagetotext.pdfscanner.camera.scanner.login.Login;

/** Buying VIP needs a login, and the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AccountVipTest {

    @Before
    public void setUp() throws Exception {
        // The local server must run before the screen opens, since the buy button contacts it.
        AccountSupport.startServer();
    }

    @After
    public void tearDown() {
        AccountSupport.reset();
    }

    @Test
    public void purchaseStaysUnpaid() throws Exception {
        MyActivity my = (MyActivity) AccountSupport.openTab3();
        // With no openid stored, hb starts Login.
        my.findViewById(R.id.hb).performClick();
        assertEquals(Login.class.getName(), AccountSupport.nextStarted().getComponent().getClassName());

        // Once openid is set, the same row starts VipActivity instead.
        AccountSupport.settings().edit().putString("openid", "ann@mail.example").commit();
        my.findViewById(R.id.hb).performClick();
        Intent intent = AccountSupport.nextStarted();
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        // The VIP screen is built from the intent the row started, so it gets the extras that came
        // with it.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        TextView state = (TextView) vip.findViewById(R.id.vip_state);
        assertEquals(vip.getString(R.string.vip_none), state.getText().toString());

        vip.findViewById(R.id.vip_buy).performClick();
        // The purchase answer comes back asynchronously, so the test waits for the status text.
        AccountSupport.await(() -> "Payment not completed".equals(state.getText().toString()));
        // An unpaid answer leaves livel at 0 and end_date empty.
        assertEquals(0, AccountSupport.settings().getInt("livel", 0));
        assertEquals("", AccountSupport.settings().getString("end_date", ""));

        // only a payment the billing side confirms raises the level
        LocalServer.paidUntil.put("ann@mail.example", "2030-01-31");
        vip.findViewById(R.id.vip_buy).performClick();
        // Level 1 is stored only after the server reports a paid-until date for this openid.
        AccountSupport.await(() -> AccountSupport.settings().getInt("livel", 0) == 1);
        assertEquals("2030-01-31", AccountSupport.settings().getString("end_date", ""));
        // The status shows the zs prefix followed by the stored date.
        assertEquals(vip.getString(R.string.zs) + "2030-01-31", state.getText().toString());
    }
}
