package talvaria.imagetotext.pdfscanner.camera.scanner;

import launch.TestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.momohe.acfun.R;
import com.mob.secverify.SecVerify;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.smssdk.SMSSDK;
import server.LocalServer;

/** Test support for the account jobs: the local server, tab 3, prefs and waiting on replies. */
public class AccountSupport extends TestSupport {

    public static void startServer() throws Exception {
        LocalServer.start(0);
        System.setProperty("scanner.server", LocalServer.baseUrl());
    }

    /** Clears the static state the account screens and stand-ins keep between tests. */
    public static void reset() {
        MainActivity.activeInstance = null;
        Tab3Main.act = null;
        SMSSDK.OooO00o = null;
        SecVerify.simNumber = null;
        LocalServer.accounts.clear();
        LocalServer.paidUntil.clear();
    }

    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    /** Starts the app's main screen and taps tab 3; returns the screen the tab shows. */
    public static Activity openTab3() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.xa).performClick();
        idle();
        return Tab3Main.act.getLocalActivityManager().getCurrentActivity();
    }

}
