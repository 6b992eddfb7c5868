/*
 * Checks that each ad point copes with getting no ad. The video splash closes once time passes,
 * MainActivity holds no full-screen or express ad, and the VIP check's reward-video request toasts
 * "no ad" and grants nothing. The second test turns AdFlags.adEnabled off and expects two ad slots
 * on the tool home to be hidden. ShellSupport.reset runs before and after each test, so static
 * flags changed here are cleared for the next test.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.momohe.acfun.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.splash.AdFlags;
import app.camera.scan.ScanConfig;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.ShellSupport;
import talvaria.imagetotext.pdfscanner.camera.scanner.Tab1Main;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;

/** Every ad place gets "no ad" from the stand-in and the app carries on without one. */
@RunWith(RobolectricTestRunner.class)
public class ShellAdsTest {
    @Before
    public void setUp() {
        ShellSupport.reset();
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
    }

    @Test
    public void noAdAnywhere() {
        TouTiaoSplashActivityNewCha video = Robolectric.buildActivity(TouTiaoSplashActivityNewCha.class).setup().get();
        ShellSupport.idle();
        // The activity is still open right after idle, and closes only once the main looper has
        // advanced six seconds, so the close is driven by a timer.
        assertFalse(video.isFinishing());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(video.isFinishing());
        assertNull(video.fullScreenVideoAd);

        MainActivity main = ShellSupport.startMain();
        main.findViewById(R.id.x9).performClick();
        ShellSupport.idle();
        assertNull(main.fullScreenVideoAd);
        // The show count is 1 although no ad was shown, so it counts attempts, not ads displayed.
        assertEquals(1, main.fullScreenAdShowCount);
        assertNull(main.expressAd);

        // declining the VIP check asks for a reward video: none comes, no quota is granted
        AppsActivity apps = (AppsActivity) Tab1Main.act.getLocalActivityManager().getCurrentActivity();
        // The dialog is shown by hand, and its button is clicked to decline the VIP check.
        apps.checkDialog.show();
        apps.checkDialog.findViewById(R.id.de).performClick();
        ShellSupport.idle();
        assertEquals("no ad", ShadowToast.getTextOfLatestToast());
        // MODE_CAPTURE is still 2, the value it has when no remote config applies, so no quota was
        // added.
        assertEquals(2, ScanConfig.MODE_CAPTURE);
        assertFalse(apps.mActivityReady);
    }

    @Test
    public void adsSwitchedOffHideTheToolHomeAdSlots() {
        // The flag is cleared before MainActivity starts, so the tool home reads it while building
        // its layout.
        AdFlags.adEnabled = false;
        MainActivity main = ShellSupport.startMain();
        main.findViewById(R.id.x9).performClick();
        ShellSupport.idle();
        AppsActivity apps = (AppsActivity) Tab1Main.act.getLocalActivityManager().getCurrentActivity();
        assertEquals(View.GONE, apps.findViewById(R.id.a0r).getVisibility());
        assertEquals(View.GONE, apps.findViewById(R.id.a2w).getVisibility());
    }
}
