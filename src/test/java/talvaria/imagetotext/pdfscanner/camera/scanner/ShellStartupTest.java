/*
 * Checks what application start and the first MainActivity launch leave behind: the config URL, a
 * cleaned temp-image folder, the data folder tree, text_cache files copied from assets, and
 * default order settings. It also checks that tab 0 with PhotoVideoActivity is shown, that the
 * static instance fields point at the new activity, and that the cloud listing finishes. A second
 * test seeds user_settings beforehand and checks that a later launch keeps last_order and that the
 * saved language is applied to an activity started afterwards. Statics are reset around each test
 * through ShellSupport.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.camera.scan.AppPathUtils;
import app.camera.scan.CosSync;
import app.camera.scan.ScanConfig;
import app.scan.util.DocUtils;
import photo.compress.video.compressor.videocompress.imagecompress.PhotoVideoActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.TouTiaoSplashActivity2;

/** Start-up tasks of the application and of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartupTest {
    @Before
    public void setUp() {
        ShellSupport.reset();
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
    }

    @Test
    public void firstLaunchPreparesDataAndOpensTabZero() throws Exception {
        // Robolectric builds the manifest's application, so this confirms ScannerApplication ran
        // its start-up code.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ScannerApplication);
        assertEquals("https://docs.example/privacy/scan_b.html", ScanConfig.SCAN_PAGE_URL);
        // A leftover file is placed in the temp-image folder before launch, to prove that start-up
        // deletes it.
        File stale = new File(DocUtils.getTempImagePath("left_over.jpg"));
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());

        MainActivity main = ShellSupport.startMain();

        assertFalse(stale.exists());
        // Each listed path under the app's data root must exist as a directory; the path is passed
        // as the message so a failure names the missing one.
        for (String dir : new String[]{"jsonData/data", "jsonData/image", "jsonData/tempimage", "jsonData/export",
                "jsonData/sign", "htmlData/data", "htmlData/image", "temp", "text_cache"}) {
            assertTrue(dir, new File(AppPathUtils.getFilePath(dir)).isDirectory());
        }
        // Every asset in text_cache must be copied to a file of the same name; the check fails if
        // the asset folder is empty.
        String[] cached = app.getAssets().list("text_cache");
        assertTrue(cached.length > 0);
        for (String name : cached) {
            assertTrue(name, new File(AppPathUtils.getFilePath("text_cache/" + name)).isFile());
        }
        SharedPreferences settings = app.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        // On a fresh install both order settings are written as 1; the default of 0 in the reads
        // shows that they were actually stored.
        assertEquals(1, settings.getInt("order_set", 0));
        assertEquals(1, settings.getInt("last_order", 0));

        assertEquals(0, main.currentTab);
        // Both static references must be this exact instance, since other screens reach
        // MainActivity through them.
        assertSame(main, MainActivity.activeInstance);
        assertSame(main, PhotoVideoActivity.activity);
        assertTrue(Tab0Main.act.getLocalActivityManager().getCurrentActivity() instanceof PhotoVideoActivity);
        // the per-user cloud bucket is made (a folder of the COS stand-in) and listed
        ShellSupport.await(() -> CosSync.remoteFiles != null);
        // The listing ends with zero remote files, and the sync is marked aborted.
        assertEquals(0, CosSync.remoteFiles.length());
        assertTrue(CosSync.syncAborted);
    }

    @Test
    public void laterLaunchKeepsOrderSettingsAndAppliesTheSavedLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        // order_set 1 marks the order as already set, so start-up must leave last_order at 3
        // instead of resetting it to 1.
        app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit()
                .putInt("order_set", 1).putInt("last_order", 3)
                .putString("language", "de").putString("country", "DE").commit();
        ShellSupport.startMain();
        assertEquals(3, app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("last_order", 0));
        // The saved language is applied to an activity built after the launch, so a splash
        // activity is created to read its configuration.
        Activity next = Robolectric.buildActivity(TouTiaoSplashActivity2.class).create().get();
        assertNotNull(next);
        // The first locale of that configuration must be de, matching the saved language.
        assertEquals("de", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
